/*
 * Opens the logs database TSALogs.sqlite at version 1, which SQLiteAssetHelper creates from the
 * copy packaged in the app's assets; SAContentProvider reads and writes its Logs table.
 */
package com.obrebex.thatsugarapp.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class LogsDbHelper extends SQLiteAssetHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "TSALogs.sqlite";

    private SQLiteDatabase myDataBase;

    public LogsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
}

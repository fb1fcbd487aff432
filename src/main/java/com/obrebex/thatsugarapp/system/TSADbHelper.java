/*
 * Opens the products database TSADB.sqlite from packaged assets at version 4; setForcedUpgrade
 * makes SQLiteAssetHelper replace an older local copy with the asset copy instead of running
 * upgrade scripts.
 */
package com.obrebex.thatsugarapp.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class TSADbHelper extends SQLiteAssetHelper {

    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "TSADB.sqlite";

    private SQLiteDatabase myDataBase;

    public TSADbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
    }
}

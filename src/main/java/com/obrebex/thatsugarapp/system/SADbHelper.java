package com.obrebex.thatsugarapp.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obrebex.thatsugarapp.dao.LogNew;
import com.obrebex.thatsugarapp.utils.CursorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the old database. Building this helper copies every log joined with its product into
 * LogNew, then deletes the file.
 */
public class SADbHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "sa_db.sqlite";

    private static String DB_PATH = "";
    private final SQLiteDatabase myDataBase;
    protected Context mContext;

    public SADbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
        // DB_PATH is static, so each new instance overwrites it; createDataBase uses it.
        DB_PATH = context.getFilesDir().getPath() + "/databases/";
        // Opening creates an empty sa_db.sqlite if none exists, since onCreate does nothing.
        myDataBase = getReadableDatabase();
        // The migration runs each time this helper is built and ends by deleting the file.
        joinLogsAndProductsData();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Copies the bundled file only when no database file exists yet.
     */
    public void createDataBase() {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            File f = new File(DB_PATH);
            if(!f.exists())
                if (f.mkdirs())
                    Log.i("ExampleStudio", "Folder " + DB_PATH + " was successfully created");

            // Opening first creates the databases directory and an empty file for copyDataBase to
            // overwrite.
            this.getReadableDatabase();

            try {
                copyDataBase();
                // The helper is closed so the copied file is the one reopened below.
                this.close();
                // create new table
                getWritableDatabase().execSQL("CREATE TABLE logs ( _id INTEGER PRIMARY KEY, date INTEGER, count REAL, selected_serving_size REAL, fk_product_id INTEGER  );");
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.close();
        }
    }

    /**
     * Copies every log joined with its product into the new logs storage, then deletes this database.
     */
    private void joinLogsAndProductsData() {
        Log.d("DB-Migration", "Joining products and logs data for migration.");
        // Inner join: logs whose product row is missing are not migrated.
        Cursor c = myDataBase.rawQuery("SELECT * FROM logs l INNER JOIN product p ON l.fk_product_id=p._id", null);

        while (c.moveToNext()) {
            Log.d("DB-Migration", CursorUtils.getString(c, "ProductName") + "<->" + CursorUtils.getString(c, "date"));
            LogNew logNew = new LogNew();
            logNew.setProductName(CursorUtils.getString(c, "ProductName"));
            logNew.setSugarServe(CursorUtils.getFloat(c, "sugars_serve"));
            logNew.setSugar100(Float.parseFloat(CursorUtils.getString(c, "sugars_100").replace(",", ".")));
            logNew.setServingSize(CursorUtils.getInt(c, "serving_size"));
            logNew.setBarCode(CursorUtils.getString(c, "gtin"));
            logNew.setFoodGroup(CursorUtils.getString(c, "FoodGroupCode"));
            logNew.setServeName(CursorUtils.getString(c, "AdditionalServingSizeInfo"));
            logNew.setShowInHc(CursorUtils.getInt(c, "show_in_hc"));
            logNew.setState(CursorUtils.getInt(c, "Status"));
            logNew.setUnit(CursorUtils.getInt(c, "serving_unit"));
            // Every migrated row gets nip type 1 and server id 0.
            logNew.setNipType(1);
            logNew.setServerId(0);

            logNew.setSelectedServingSize(CursorUtils.getFloat(c, "selected_serving_size"));
            logNew.setCount(CursorUtils.getFloat(c, "count"));
            logNew.setDate(CursorUtils.getLong(c, "date"));

            logNew.putToDb(mContext);
        }

        c.close();
        myDataBase.close();
        // After this, the next helper built starts from an empty database.
        mContext.deleteDatabase(DB_NAME);
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        File dbFile = mContext.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDataBase() throws IOException{
        //Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME);

        String outFileName = mContext.getDatabasePath(DB_NAME).getAbsolutePath();

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream. Copies 1024 bytes at a time.
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
}

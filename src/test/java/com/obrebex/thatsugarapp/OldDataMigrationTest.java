/*
 * Builds an old-format database file by hand with a logs table and a product table, launches the
 * app, and checks that each log whose product exists is copied into the current log store with
 * that product's fields, and that the old file is removed. Rows are read back through the content
 * provider ordered by date so the expected order is fixed.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.obrebex.thatsugarapp.dao.Log;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.utils.CursorUtils;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Logs of an old sa_db.sqlite move into the log store at start, then the file is deleted. */
@RunWith(RobolectricTestRunner.class)
public class OldDataMigrationTest {

    @Test
    public void startMovesOldLogsJoinedWithTheirProductsAndDeletesTheOldFile() {
        Application app = RuntimeEnvironment.getApplication();
        // The path the app resolves for this name, so the launch finds the file.
        File old = app.getDatabasePath("sa_db.sqlite");
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // The logs table takes the current Log schema; the checks below read each inserted row as
        // id, date, count, serve size and product id.
        db.execSQL(Log.CREATE_TABLE);
        db.execSQL("CREATE TABLE product (_id INTEGER PRIMARY KEY, ProductName TEXT, sugars_serve REAL,"
                + " sugars_100 REAL, serving_size INTEGER, gtin TEXT, FoodGroupCode TEXT,"
                + " AdditionalServingSizeInfo TEXT, show_in_hc INTEGER, Status INTEGER, serving_unit INTEGER)");
        // Honey stores sugars_100 as text with a decimal comma, which has to arrive as 82.1.
        db.execSQL("INSERT INTO product VALUES (7, 'Honey', 5.9, '82,1', 7, '20000011', '12', 'teaspoon', 1, 3, 0)");
        db.execSQL("INSERT INTO product VALUES (8, 'Cola', 39.8, 10.6, 375, '2000000100012', '14', 'can', 1, 3, 1)");
        db.execSQL("INSERT INTO logs VALUES (1, 1400000000000, 1.5, 21, 7)");
        db.execSQL("INSERT INTO logs VALUES (2, 1400086400000, 1, 375, 8)");
        db.execSQL("INSERT INTO logs VALUES (3, 1400172800000, 1, 50, 99)"); // its product is gone
        // Closed before launch so the app can open the file and delete it.
        db.close();
        Prefs.isFirstStart(app);
        Prefs.put(app, Prefs.PREF_ARE_TERMS_AND_CONDITIONS_ACCEPTED, true);

        TestApp.launch();
        // Idling the main looper lets the migration finish before the query.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = app.getContentResolver().query(SAContentProvider.CONTENT_LOG_URI, null, null, null, "date");
        // Two rows, not three: the log pointing at product 99 is dropped.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Honey", CursorUtils.getString(c, "title"));
        assertEquals(1400000000000L, CursorUtils.getLong(c, "date"));
        assertEquals(1.5f, CursorUtils.getFloat(c, "count"), 0f);
        assertEquals(21f, CursorUtils.getFloat(c, "serve_size"), 0f);
        assertEquals(5.9f, CursorUtils.getFloat(c, "sugar_serve"), 0.001f);
        assertEquals(82.1f, CursorUtils.getFloat(c, "serve100"), 0.001f);
        // serve comes from the product's serving_size and is kept apart from the logged serve_size
        // of 21.
        assertEquals(7f, CursorUtils.getFloat(c, "serve"), 0f);
        assertEquals("20000011", CursorUtils.getString(c, "bar_code"));
        assertEquals("12", CursorUtils.getString(c, "food_group"));
        assertEquals("teaspoon", CursorUtils.getString(c, "serve_name"));
        assertEquals(3, CursorUtils.getInt(c, "state"));
        assertEquals(1, CursorUtils.getInt(c, "nip_type"));
        c.moveToNext();
        assertEquals("Cola", CursorUtils.getString(c, "title"));
        assertEquals(375f, CursorUtils.getFloat(c, "serve_size"), 0f);
        // unit comes from the product's serving_unit column.
        assertEquals(1, CursorUtils.getInt(c, "unit"));
        c.close();
        assertFalse(old.exists());
    }
}

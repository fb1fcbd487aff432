/*
 * Exercises SAContentProvider through the ContentResolver for both its log and product URIs:
 * insert, query, update, bulk insert and delete. It also has the Log DAO write rows that LogNew
 * reads back. The tests pin down how queries are built: a log selection is used as a whole clause
 * including its WHERE, while a product selection gets WHERE added and honours the sort order. They
 * also show that a product query returns at most 1000 rows even when more are stored. log and
 * product build one row's ContentValues; logs, productTitle and count turn query results into a
 * string or number for a single assertion.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obrebex.thatsugarapp.dao.Log;
import com.obrebex.thatsugarapp.dao.LogNew;
import com.obrebex.thatsugarapp.utils.CursorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obrebex.thatsugarapp.system.SAContentProvider.CONTENT_LOG_URI;
import static com.obrebex.thatsugarapp.system.SAContentProvider.CONTENT_PRODUCT_URI;

/** SAContentProvider through the ContentResolver, on the shipped SQLite files. */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {

    /**
     * Every call in the tests and helpers goes through this resolver, never through the provider
     * object itself.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void logsInsertQueryUpdateBulkInsertAndDelete() {
        // parseId reads the new row's id from the last segment of the URI that insert returns.
        long id = ContentUris.parseId(resolver.insert(CONTENT_LOG_URI, log("Honey", 1000)));
        // One id array serves the query, the update and the delete of the same row.
        String[] byId = {String.valueOf(id)};

        // Logs get no WHERE added: the selection carries its own; projection entries go in as written.
        Cursor c = resolver.query(CONTENT_LOG_URI, new String[]{"Logs._id AS logId", "title"},
                "WHERE _id = ?", byId, null);
        c.moveToFirst();
        assertEquals(1, c.getCount());
        // The logId alias works only because the projection entry goes into the SQL unchanged.
        assertEquals(id, CursorUtils.getLong(c, "logId"));
        assertEquals("Honey", CursorUtils.getString(c, "title"));
        c.close();

        ContentValues count = new ContentValues();
        count.put("count", 3);
        // update returns the number of rows changed, here the single Honey row.
        assertEquals(1, resolver.update(CONTENT_LOG_URI, count, "_id = ?", byId));
        // bulkInsert returns how many rows it stored.
        assertEquals(2, resolver.bulkInsert(CONTENT_LOG_URI, new ContentValues[]{log("Cola", 3000), log("Milk", 2000)}));

        // Newest first: Cola at 3000, Milk at 2000, Honey at 1000 with its count updated to 3.
        assertEquals("Cola 1, Milk 1, Honey 3", logs("date DESC"));
        assertEquals(1, resolver.delete(CONTENT_LOG_URI, "_id = ?", byId));
        // With Honey deleted, ascending date order gives Milk (2000) before Cola (3000).
        assertEquals("Milk 1, Cola 1", logs("date"));
    }

    @Test
    public void logDaosWriteToAndReadFromTheLogStore() {
        Log first = new Log(); // a new Log has id 0, as has the second
        first.setDate(1000);
        first.setCount(1.5f);
        first.setSelectedServingSize(21);
        first.setFk(1011);
        first.putToDb(RuntimeEnvironment.getApplication());
        Log second = new Log();
        second.setDate(2000);
        second.putToDb(RuntimeEnvironment.getApplication());

        Cursor c = resolver.query(CONTENT_LOG_URI, null, null, null, "date");
        // Two rows show that the second putToDb added a row and did not overwrite the first,
        // although both Logs had id 0.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // Sorted by date, the first row is the Log dated 1000. LogNew reads its count, serving
        // size and the fk 1011, which comes back as the string "1011".
        LogNew read = new LogNew(c);
        assertEquals(1.5f, read.getmCount(), 0f);
        assertEquals(21f, read.getmSelectedServingSize(), 0f);
        assertEquals("1011", read.getmProductId());
        c.close();
    }

    @Test
    public void productsQueryBuildingAndWrites() {
        // Products get WHERE added to the selection, and the sort order.
        Cursor c = resolver.query(CONTENT_PRODUCT_URI, new String[]{"ZTITLE", "ZSERVE"},
                "ZPRODUCT_ID = ?", new String[]{"1011"}, "ZSERVE DESC");
        // Product 1011 has two shipped rows; ZSERVE DESC puts the 21 serve before the 7.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Honey", CursorUtils.getString(c, "ZTITLE"));
        assertEquals(21, CursorUtils.getInt(c, "ZSERVE"));
        c.moveToNext();
        assertEquals(7, CursorUtils.getInt(c, "ZSERVE"));
        c.close();

        // The returned URI's id is used to target the update by _id.
        Uri added = resolver.insert(CONTENT_PRODUCT_URI, product(2001, "Jam"));
        ContentValues title = new ContentValues();
        title.put("ZTITLE", "Jam, strawberry");
        assertEquals(1, resolver.update(CONTENT_PRODUCT_URI, title, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(added))}));
        assertEquals("Jam, strawberry", productTitle(2001));

        ContentValues[] many = new ContentValues[1000];
        for (int i = 0; i < many.length; i++) {
            many[i] = product(3000 + i, "Bulk " + i);
        }
        // Each bulk row gets its own ZPRODUCT_ID, 3000 to 3999.
        assertEquals(1000, resolver.bulkInsert(CONTENT_PRODUCT_URI, many));
        // 29 shipped + 1 + 1000 rows are stored, but a query returns at most 1000.
        assertEquals(1030, count("COUNT(*) AS n"));
        // Without a projection or selection, this query hits the 1000-row cap, while COUNT(*)
        // above sees all 1030 rows.
        Cursor all = resolver.query(CONTENT_PRODUCT_URI, null, null, null, null);
        assertEquals(1000, all.getCount());
        all.close();

        // Jam at 2001 plus the 1000 bulk rows is 1001 deleted, leaving only the shipped 29.
        assertEquals(1001, resolver.delete(CONTENT_PRODUCT_URI, "ZPRODUCT_ID >= ?", new String[]{"2001"}));
        assertEquals(29, count("COUNT(*) AS n"));
    }

    private static ContentValues log(String title, long date) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("date", date);
        cv.put("count", 1);
        return cv;
    }

    private static ContentValues product(int productId, String title) {
        ContentValues cv = new ContentValues();
        cv.put("ZPRODUCT_ID", productId);
        cv.put("ZTITLE", title);
        // ZSERVE_100 is given as the string "10".
        cv.put("ZSERVE_100", "10");
        return cv;
    }

    private String logs(String sortOrder) {
        Cursor c = resolver.query(CONTENT_LOG_URI, new String[]{"title", "count"}, null, null, sortOrder);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // ", " goes before every entry except the first; each entry is the title, a space, and
            // the count.
            sb.append(sb.length() > 0 ? ", " : "").append(c.getString(0)).append(' ').append(c.getInt(1));
        }
        c.close();
        return sb.toString();
    }

    private String productTitle(int productId) {
        Cursor c = resolver.query(CONTENT_PRODUCT_URI, new String[]{"ZTITLE"}, "ZPRODUCT_ID = ?",
                new String[]{String.valueOf(productId)}, null);
        c.moveToFirst();
        String title = c.getString(0);
        c.close();
        return title;
    }

    /**
     * The projection is one whole SQL expression, such as COUNT(*) AS n; its value is read from
     * the first column of the only row.
     */
    private int count(String projection) {
        Cursor c = resolver.query(CONTENT_PRODUCT_URI, new String[]{projection}, null, null, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}

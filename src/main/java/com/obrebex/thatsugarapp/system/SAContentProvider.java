/*
 * Exposes two tables under one authority: ZPRODUCTS, held in the database TSADbHelper opens, and
 * Logs, held in the one LogsDbHelper opens. Each operation matches the URI to pick the table and
 * database. An unmatched URI makes query and insert return null and makes delete and update return
 * 0. Queries are assembled as raw SQL from the caller's projection, selection and sort text. They
 * register the URI for change notification, so inserts, updates and deletes here, which all call
 * notifyChange, refresh open cursors.
 */
package com.obrebex.thatsugarapp.system;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class SAContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.obrebex.thatsugarapp.provider";
    public static final Uri CONTENT_PRODUCT_URI = Uri.parse("content://" + AUTHORITY + "/" + "ZPRODUCTS");
    public static final Uri CONTENT_LOG_URI = Uri.parse("content://" + AUTHORITY + "/" + "Logs");

    private static final int PRODUCTS = 1;
    private static final int LOGS = 2;

    /**
     * Maps the two table paths to PRODUCTS and LOGS; any other URI gives NO_MATCH, which no switch
     * below handles.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "ZPRODUCTS", PRODUCTS);
        sUriMatcher.addURI(AUTHORITY, "Logs", LOGS);
    }

    private TSADbHelper mDbHelper;
    private LogsDbHelper mLogsDbHelper;

    @Override
    public boolean onCreate() {
        // Only the helpers are built here; the databases open lazily on the first get...Database
        // call in an operation.
        mDbHelper = new TSADbHelper(getContext());
        mLogsDbHelper = new LogsDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;

        // Both databases are opened on every query, whichever table the URI names.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SQLiteDatabase logsDb = mLogsDbHelper.getReadableDatabase();

        switch (sUriMatcher.match(uri)) {
        case PRODUCTS: {
                StringBuilder sbQueryProduct = new StringBuilder();

                sbQueryProduct.append("SELECT ");

                // Projection entries are joined verbatim with commas, so aliases such as "Logs._id
                // AS logId" pass straight into the SQL; a null or empty projection selects every
                // column.
                if ((projection != null) && (projection.length != 0)) {
                    StringBuilder sbProjection = new StringBuilder();
                    for (String s : projection) {
                        // Comma if needed
                        if (sbProjection.length() > 0) {
                            sbProjection.append(", ");
                        }
                        sbProjection.append(s);
                    }
                    sbQueryProduct.append(sbProjection);
                } else {
                    sbQueryProduct.append("*");
                }
                // explicitly specify table name
                sbQueryProduct.append(" FROM ").append("ZPRODUCTS");


                if (!TextUtils.isEmpty(selection)) {
                    // This branch adds the WHERE keyword itself, so the selection here must be a
                    // bare condition.
                    sbQueryProduct.append(" WHERE ").append(" ").append(selection);
                }
                if (sortOrder != null) {
                    sbQueryProduct.append(" ORDER BY ").append(sortOrder);
                }
                // Product results are capped at 1000 rows.
                sbQueryProduct.append(" LIMIT 1000;");

                // Arguments are bound only when there is a selection, since without one the SQL
                // has no ? placeholders to fill.
                c = db.rawQuery(sbQueryProduct.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
            }
            break;
            case LOGS: {
                StringBuilder sbQuery = new StringBuilder();

                sbQuery.append("SELECT ");
                if ((projection != null) && (projection.length != 0)) {
                    StringBuilder sbProjection = new StringBuilder();

                    for (String s : projection) {
                        // Comma if needed
                        if (sbProjection.length() > 0) {
                            sbProjection.append(", ");
                        }

                        sbProjection.append(s);
                    }
                    sbQuery.append(sbProjection);
                } else {
                    sbQuery.append("*");
                }

                // explicitly specify table name
                sbQuery.append(" FROM ").append("Logs");

                if (!TextUtils.isEmpty(selection)) {
                    // Unlike the products branch, no WHERE is added here: the selection must carry
                    // its own keyword, as SugarService's "WHERE date BETWEEN ? AND ?" does.
                    sbQuery.append(" ").append(selection);
                }

                sbQuery.append(" ORDER BY ").append(sortOrder);
                sbQuery.append(";");

                c = logsDb.rawQuery(sbQuery.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
            }
            break;
        }

        if (c != null) {
            // Lets the cursor's observers hear the notifyChange calls that the write methods make
            // for this URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Not used
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        SQLiteDatabase logsDb = mLogsDbHelper.getWritableDatabase();

        Uri resultUri = null;

        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                // CONFLICT_REPLACE deletes a row whose key or unique constraint clashes and
                // inserts the new one, so re-inserting a known id overwrites it; the returned URI
                // ends in the new row id.
                long productId = db.insertWithOnConflict("ZPRODUCTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(uri, productId);
                break;
            case LOGS:
                long logId = logsDb.insertWithOnConflict("Logs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(uri, logId);
                break;
        }
        // Observers are notified even when the URI matched nothing.
        getContext().getContentResolver().notifyChange(uri, null);

        return resultUri;
    }

    @Override
    public int bulkInsert(Uri uri, @NonNull ContentValues[] values) {
        String tablename = null;
        SQLiteDatabase db = null;

        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                tablename = "ZPRODUCTS";
                db = mDbHelper.getWritableDatabase();
                break;
            case LOGS:
                tablename = "Logs";
                db = mLogsDbHelper.getWritableDatabase();
                break;
        }

        // One transaction covers all rows, so SQLite commits once instead of once per insert.
        db.beginTransaction(); // transaction for more efficiency

        int counter = 0;
        for (ContentValues cv : values) {
            db.insertWithOnConflict(tablename, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            counter++;
            // Observers hear a change every 4 rows while the batch runs, and once more after the
            // commit.
            if (counter % 4 == 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        getContext().getContentResolver().notifyChange(uri, null);

        // Returns the input count, not a count of the rows that succeeded.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        SQLiteDatabase logsDb = mLogsDbHelper.getWritableDatabase();

        int deleted = 0;
        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                // A null selection deletes every row, as SQLiteDatabase.delete does.
                deleted = db.delete("ZPRODUCTS", selection, selectionArgs);
                break;
            case LOGS:
                deleted = logsDb.delete("Logs", selection, selectionArgs);
                break;
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        SQLiteDatabase logsDb = mLogsDbHelper.getWritableDatabase();

        int updated = 0;
        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                // Returns the number of rows changed; an update that clashes with a unique key
                // replaces the conflicting row.
                updated = db.updateWithOnConflict("ZPRODUCTS", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case LOGS:
                updated = logsDb.updateWithOnConflict("Logs", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
                break;
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return updated;
    }
}

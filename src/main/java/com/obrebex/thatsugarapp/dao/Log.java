/*
 * Defines the logs table schema and the model for one log row. A Log can be built from a cursor by
 * column name and converted to ContentValues with or without its id. putToDb inserts through the
 * content provider, putting serving size and product id under LogNew's column names.
 */
package com.obrebex.thatsugarapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.utils.CursorUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Data
@EqualsAndHashCode(callSuper = false)
public class Log extends BaseDao {

  /**
   * DB Columns
   */
  public static final String TABLE_NAME = "logs";

  public static final String COLUMN_DATE = "date";
  public static final String COLUMN_COUNT = "count";
  public static final String COLUMN_SELECTED_SERVING_SIZE = "selected_serving_size";
  public static final String FK_PRODUCT_ID = "fk_product_id";

  public static final String DROP_TABLE =
      "DROP TABLE IF EXISTS " + TABLE_NAME;

  /**
   * date and fk_product_id are INTEGER columns, while count and selected_serving_size are REAL so
   * fractional serves survive.
   */
  public static final String CREATE_TABLE =
      "CREATE TABLE " + TABLE_NAME +
          " ( " +
          "_id INTEGER PRIMARY KEY, " +
          COLUMN_DATE + " INTEGER, " +
          COLUMN_COUNT + " REAL, " +
          COLUMN_SELECTED_SERVING_SIZE + " REAL, " +
          FK_PRODUCT_ID + " INTEGER" +
          "  );";

  @Getter
  private int mId;

  @Getter
  private long mDate;

  @Getter
  private float mCount;

  @Getter
  private float mSelectedServingSize;

  @Getter
  private int mFk;

  @Setter
  @Getter
  private Product mProduct;

  public Log() {}

  /**
   * Expects a cursor on a row holding all five columns. The linked product is left null until it
   * is set.
   */
  public Log(Cursor c) {
    mId = CursorUtils.getInt(c, COLUMN_ID);
    mDate = CursorUtils.getLong(c, COLUMN_DATE);
    mCount = CursorUtils.getFloat(c, COLUMN_COUNT);
    mFk = CursorUtils.getInt(c, FK_PRODUCT_ID);
    mSelectedServingSize = CursorUtils.getFloat(c, COLUMN_SELECTED_SERVING_SIZE);
  }

  /**
   * The full form includes _id. The form without it lets the database assign the key on insert.
   */
  public ContentValues toCV() {
    ContentValues cv = toCVWithoutId();
    cv.put(COLUMN_ID, mId);
    return cv;
  }

  public ContentValues toCVWithoutId() {
    ContentValues cv = new ContentValues();
    cv.put(COLUMN_DATE, mDate);
    cv.put(COLUMN_COUNT, mCount);
    cv.put(FK_PRODUCT_ID, mFk);
    cv.put(COLUMN_SELECTED_SERVING_SIZE, mSelectedServingSize);
    return cv;
  }

  public void putToDb(Context context) {
    ContentValues cv = toCVWithoutId();
    // The log store names the serving size and product columns as LogNew does.
    cv.remove(COLUMN_SELECTED_SERVING_SIZE);
    cv.remove(FK_PRODUCT_ID);
    cv.put(LogNew.COLUMN_SELECTED_SERVING_SIZE, mSelectedServingSize);
    cv.put(LogNew.COLUMN_PRODUCT_ID, mFk);
    // The returned uri is not used, so mId keeps its previous value after the insert.
    context.getContentResolver()
        .insert(SAContentProvider.CONTENT_LOG_URI, cv);
  }
}

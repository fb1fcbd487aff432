/*
 * Maps one row of the Logs table to a plain object and back. The Cursor constructor copies each
 * column of the current row into a field, and toCV, toCVWithoutId and toCVForUpdate build
 * ContentValues from those fields for the content provider. putToDb inserts the row through the
 * Android ContentResolver at SAContentProvider.CONTENT_LOG_URI. The column constants are the
 * shared names used by both directions, so a column rename must change only the constant.
 */
package com.obrebex.thatsugarapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.utils.CursorUtils;

import lombok.Data;

@Data
public class LogNew extends BaseDao {

    public static final String TABLE_NAME = "Logs";

    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_SELECTED_SERVING_SIZE = "serve_size";
    public static final String COLUMN_SUGAR_SERVE = "sugar_serve";
    /**
     * Several stored column names differ from the field names (product name is "title", sugar per
     * 100 is "serve100", serving size is "serve"), so always go through these constants rather
     * than guessing the column text.
     */
    public static final String COLUMN_PRODUCT_NAME = "title";
    public static final String COLUMN_SUGAR_100 = "serve100";
    public static final String COLUMN_SERVING_SIZE = "serve";
    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_BAR_CODE = "bar_code";
    public static final String COLUMN_FOOD_GROUP = "food_group";
    public static final String COLUMN_NIP_TYPE = "nip_type";
    public static final String COLUMN_SERVE_NAME = "serve_name";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_SHOW_IN_HC = "show_in_hc";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_UNIT = "unit";

    /**
     * Holds the "_id" key; it is written out only by toCV, never by the insert or update value
     * sets.
     */
    private int mId;
    private long mDate;
    private float mCount;
    private float mSelectedServingSize;
    private float mSugarServe;
    /**
     * The empty-string defaults apply only to objects built with the no-argument constructor; the
     * Cursor constructor overwrites them with whatever CursorUtils returns.
     */
    private String mProductName = "";
    private float mSugar100;
    private float mServingSize;
    private String mProductId;
    private String mBarCode = "";
    private String mFoodGroup = "";
    private int mNipType;
    private String mServeName = "";
    private int mServerId;
    private int mShowInHc;
    private int mState;
    private int mUnit;

    /**
     * Not read from the cursor or written to any ContentValues here, so it is never persisted by
     * this class.
     */
    private Product mProduct;

    public LogNew() {
    }

    /**
     * The cursor must already be positioned on a row; this constructor neither moves nor closes
     * it, so the caller keeps ownership.
     */
    public LogNew(Cursor cursor) {
        // The key column is read by the literal "_id" name, which is the same literal toCV writes
        // back.
        mId = CursorUtils.getInt(cursor, "_id");
        mDate = CursorUtils.getLong(cursor, COLUMN_DATE);
        mCount = CursorUtils.getFloat(cursor, COLUMN_COUNT);
        mSelectedServingSize = CursorUtils.getFloat(cursor, COLUMN_SELECTED_SERVING_SIZE);
        mSugarServe = CursorUtils.getFloat(cursor, COLUMN_SUGAR_SERVE);
        mProductName = CursorUtils.getString(cursor, COLUMN_PRODUCT_NAME);
        mSugar100 = CursorUtils.getFloat(cursor, COLUMN_SUGAR_100);
        mServingSize = CursorUtils.getFloat(cursor, COLUMN_SERVING_SIZE);
        mProductId = CursorUtils.getString(cursor, COLUMN_PRODUCT_ID);
        mBarCode = CursorUtils.getString(cursor, COLUMN_BAR_CODE);
        mFoodGroup = CursorUtils.getString(cursor, COLUMN_FOOD_GROUP);
        mNipType = CursorUtils.getInt(cursor, COLUMN_NIP_TYPE);
        mServeName = CursorUtils.getString(cursor, COLUMN_SERVE_NAME);
        mServerId = CursorUtils.getInt(cursor, COLUMN_SERVER_ID);
        mShowInHc = CursorUtils.getInt(cursor, COLUMN_SHOW_IN_HC);
        mState = CursorUtils.getInt(cursor, COLUMN_STATE);
        mUnit = CursorUtils.getInt(cursor, COLUMN_UNIT);
    }

    /**
     * Full value set including the key, built by reusing toCVWithoutId and adding "_id" last, so
     * both sets stay in step when a column is added.
     */
    public ContentValues toCV() {
        ContentValues cv = toCVWithoutId();
        cv.put("_id", mId);
        return cv;
    }

    /**
     * Leaves out "_id" so an insert does not carry mId. Adding a field means adding it here and in
     * the Cursor constructor, or it will not round-trip.
     */
    public ContentValues toCVWithoutId() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_DATE, mDate);
        cv.put(COLUMN_COUNT, mCount);
        cv.put(COLUMN_SELECTED_SERVING_SIZE, mSelectedServingSize);
        cv.put(COLUMN_SUGAR_SERVE, mSugarServe);
        cv.put(COLUMN_PRODUCT_NAME, mProductName);
        cv.put(COLUMN_SUGAR_100, mSugar100);
        cv.put(COLUMN_SERVING_SIZE, mServingSize);
        // mProductId has no default, so for an object built with the no-argument constructor and
        // never set, ContentValues stores a null for this column.
        cv.put(COLUMN_PRODUCT_ID, mProductId);
        cv.put(COLUMN_BAR_CODE, mBarCode);
        cv.put(COLUMN_FOOD_GROUP, mFoodGroup);
        cv.put(COLUMN_NIP_TYPE, mNipType);
        cv.put(COLUMN_SERVE_NAME, mServeName);
        cv.put(COLUMN_SERVER_ID, mServerId);
        cv.put(COLUMN_SHOW_IN_HC, mShowInHc);
        cv.put(COLUMN_STATE, mState);
        cv.put(COLUMN_UNIT, mUnit);
        return cv;
    }

    /**
     * Only date, count and selected serving size go into an update, so an update built from this
     * set leaves every other column of the row as it was.
     */
    public ContentValues toCVForUpdate() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_DATE, mDate);
        cv.put(COLUMN_COUNT, mCount);
        cv.put(COLUMN_SELECTED_SERVING_SIZE, mSelectedServingSize);
        return cv;
    }

    /**
     * The Uri returned by insert is ignored, so mId is not updated with the new row's key after
     * this call.
     */
    public void putToDb(Context context) {
        ContentValues cv = toCVWithoutId();
        context.getContentResolver().insert(SAContentProvider.CONTENT_LOG_URI, cv);
    }

    /**
     * The hand-written accessors keep the m prefix in their names, so callers use getmId, setmId
     * and the like.
     */
    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public long getmDate() {
        return mDate;
    }

    public void setmDate(long mDate) {
        this.mDate = mDate;
    }

    public float getmCount() {
        return mCount;
    }

    public void setmCount(float mCount) {
        this.mCount = mCount;
    }

    public float getmSelectedServingSize() {
        return mSelectedServingSize;
    }

    public void setmSelectedServingSize(float mSelectedServingSize) {
        this.mSelectedServingSize = mSelectedServingSize;
    }

    public float getmSugarServe() {
        return mSugarServe;
    }

    public void setmSugarServe(float mSugarServe) {
        this.mSugarServe = mSugarServe;
    }

    public String getmProductName() {
        return mProductName;
    }

    public void setmProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public float getmSugar100() {
        return mSugar100;
    }

    public void setmSugar100(float mSugar100) {
        this.mSugar100 = mSugar100;
    }

    public float getmServingSize() {
        return mServingSize;
    }

    public void setmServingSize(float mServingSize) {
        this.mServingSize = mServingSize;
    }

    public String getmProductId() {
        return mProductId;
    }

    public void setmProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public String getmBarCode() {
        return mBarCode;
    }

    public void setmBarCode(String mBarCode) {
        this.mBarCode = mBarCode;
    }

    public String getmFoodGroup() {
        return mFoodGroup;
    }

    public void setmFoodGroup(String mFoodGroup) {
        this.mFoodGroup = mFoodGroup;
    }

    public int getmNipType() {
        return mNipType;
    }

    public void setmNipType(int mNipType) {
        this.mNipType = mNipType;
    }

    public String getmServeName() {
        return mServeName;
    }

    public void setmServeName(String mServeName) {
        this.mServeName = mServeName;
    }

    public int getmServerId() {
        return mServerId;
    }

    public void setmServerId(int mServerId) {
        this.mServerId = mServerId;
    }

    /**
     * Stored and written as a plain int; this class puts no range on it.
     */
    public int getmShowInHc() {
        return mShowInHc;
    }

    public void setmShowInHc(int mShowInHc) {
        this.mShowInHc = mShowInHc;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    /**
     * Copied to and from the unit column unchanged, like the other int fields.
     */
    public int getmUnit() {
        return mUnit;
    }

    public void setmUnit(int mUnit) {
        this.mUnit = mUnit;
    }
}

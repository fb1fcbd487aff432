/*
 * Maps one row of the ZPRODUCTS table to a Java object and back. The Cursor constructor copies the
 * current row's columns into fields by column name. toCV writes those fields back under the same
 * column constants, and putToDb inserts that set through the content resolver. The empty
 * constructor leaves every field at its default, so callers can fill it through the Lombok setters
 * before calling putToDb.
 */
package com.obrebex.thatsugarapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.utils.CursorUtils;

import lombok.Data;

@SuppressWarnings("unchecked")
@Data
public class Product extends BaseDao
{
    public static final String TABLE_NAME = "ZPRODUCTS";

    public static final String COLUMN_PRODUCT_ID = "ZPRODUCT_ID";
    public static final String COLUMN_PRODUCT_NAME = "ZTITLE";
    public static final String COLUMN_FOOD_GROUP_CODE = "ZFOODGROUP";
    public static final String COLUMN_BARCODE_GTIN = "ZBARCODE";
    public static final String COLUMN_SERVING_UNIT = "ZUNIT";
    public static final String COLUMN_SERVING_SIZE = "ZSERVE";
    public static final String COLUMN_ADDITIONAL_SERVING_SIZE_INFO = "ZSERVE_NAME";
    public static final String COLUMN_STATUS = "ZSTATE";
    public static final String COLUMN_SUGARS_SERVE = "ZSUGAR_SERVE";
    public static final String COLUMN_SUGARS_100 = "ZSERVE_100";
    public static final String COLUMN_SHOW_IN_HC = "ZSHOW_IN_HC";
    public static final String COLUMN_NIP_TYPE = "ZNIP_TYPE";

    private int mId;
    private String mProductName;
    private int mFoodGroupCode;
    private long mBarcode;
    private int mServingUnit;
    private int mServingSize;
    private String mAdditionalServingSizeInfo;
    private int mStatus;
    private float mSugarsServe;
    private float mSugarsServe100;
    private int mShowInHc;

    /**
     * Read as text, unlike mId, which is an int taken from the BaseColumns _ID column.
     */
    private String mProductId;
    private int mNipType;

    private float mSugarPerServe;

    /**
     * Reads only the row the cursor is currently positioned on, so the caller must move the cursor
     * to a row first.
     */
    public Product(Cursor c){
        mId = CursorUtils.getInt(c, BaseColumns._ID);
        mProductName = CursorUtils.getString(c, COLUMN_PRODUCT_NAME);
        mFoodGroupCode = CursorUtils.getInt(c, COLUMN_FOOD_GROUP_CODE);
        mBarcode = CursorUtils.getLong(c, COLUMN_BARCODE_GTIN);
        mServingUnit = CursorUtils.getInt(c, COLUMN_SERVING_UNIT);
        mServingSize = CursorUtils.getInt(c, COLUMN_SERVING_SIZE);
        mAdditionalServingSizeInfo = CursorUtils.getString(c, COLUMN_ADDITIONAL_SERVING_SIZE_INFO);
        mStatus = CursorUtils.getInt(c, COLUMN_STATUS);
        // Read straight as a float, whereas the per-100 value below is read as text and parsed:
        // "4,5" becomes "4.5" and then 4.5f. Text that is still not a number after the swap makes
        // Float.parseFloat throw NumberFormatException.
        mSugarsServe = CursorUtils.getFloat(c, COLUMN_SUGARS_SERVE);

        //Stored values may use a comma as decimal separator; replace it with a full stop before parsing.
        mSugarsServe100 = Float.parseFloat(CursorUtils.getString(c, COLUMN_SUGARS_100).replace(",", "."));
        mShowInHc = CursorUtils.getInt(c, COLUMN_SHOW_IN_HC);

        mProductId = CursorUtils.getString(c, COLUMN_PRODUCT_ID);
        mNipType = CursorUtils.getInt(c, COLUMN_NIP_TYPE);
    }

    public Product(){}

    /**
     * Carries mId under _ID, so the row id is part of what gets inserted. mSugarsServe100 goes
     * back as a float, not as the text it was parsed from.
     */
    public ContentValues toCV(){
        ContentValues cv = new ContentValues();
        cv.put(BaseColumns._ID, mId);
        cv.put(COLUMN_PRODUCT_NAME, mProductName);
        cv.put(COLUMN_FOOD_GROUP_CODE, mFoodGroupCode);
        cv.put(COLUMN_BARCODE_GTIN, mBarcode);
        cv.put(COLUMN_SERVING_UNIT, mServingUnit);
        cv.put(COLUMN_SERVING_SIZE, mServingSize);
        cv.put(COLUMN_ADDITIONAL_SERVING_SIZE_INFO, mAdditionalServingSizeInfo);
        cv.put(COLUMN_STATUS, mStatus);
        cv.put(COLUMN_SUGARS_SERVE, mSugarsServe);
        cv.put(COLUMN_SUGARS_100, mSugarsServe100);
        cv.put(COLUMN_SHOW_IN_HC, mShowInHc);
        cv.put(COLUMN_PRODUCT_ID, mProductId);
        cv.put(COLUMN_NIP_TYPE, mNipType);

        return  cv;
    }

    /**
     * Builds the values with toCV and inserts them at the product URI, ignoring the URI that
     * insert returns.
     */
    public void putToDb(Context context){
        ContentValues cv = toCV();
        context.getContentResolver().insert(SAContentProvider.CONTENT_PRODUCT_URI, cv);
    }
}

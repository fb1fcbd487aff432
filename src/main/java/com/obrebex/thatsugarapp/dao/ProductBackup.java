/*
 * Maps one row of the lower-case product table, including its Origin and Origin_id columns, to a
 * Java object and back. The Cursor constructor reads the current row's columns by name. toCV
 * writes the same fields under the same column names, and putToDb inserts them through the content
 * resolver at SAContentProvider.CONTENT_PRODUCT_URI, the URI that Product also uses. The block
 * comment above the fields lists which column each field is read from.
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
public class ProductBackup extends BaseDao
{
    public static final String TABLE_NAME = "product";

    public static final String COLUMN_PRODUCT_ID = "productID";
    public static final String COLUMN_PRODUCT_NAME = "ProductName";
    public static final String COLUMN_FOOD_GROUP_CODE = "FoodGroupCode";
    public static final String COLUMN_BARCODE_GTIN= "gtin";
    public static final String COLUMN_SERVING_UNIT = "serving_unit";
    public static final String COLUMN_SERVING_SIZE = "serving_size";
    public static final String COLUMN_ADDITIONAL_SERVING_SIZE_INFO = "AdditionalServingSizeInfo";
    public static final String COLUMN_STATUS = "Status";
    public static final String COLUMN_SUGARS_SERVE = "sugars_serve";
    public static final String COLUMN_SUGARS_100 = "sugars_100";
    public static final String COLUMN_SHOW_IN_HC = "show_in_hc";
    public static final String COLUMN_ORIGIN = "Origin";
    public static final String COLUMN_ORIGIN_ID = "Origin_id";

    /*
    * mId                            -> _id
    * mProductName                   -> ProductName
    * mFoodGroupCode                 -> FoodGroupCode
    * mBarcode                       -> gtin
    * mServingUnit                   -> serving_unit
    * mServingSize                   -> serving_size
    * mAdditionalServingSizeInfo     -> AdditionalServingSizeInfo
    * mStatus                         -> Status
    * mSugarsServe                    -> sugars_serve
    * mSugarsServe100                 -> sugars_100
    * mShowInHc                       -> show_in_hc
    * */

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
     * Read from the Origin and Origin_id columns as ints and written back unchanged by toCV.
     * Product has no such fields and carries a product ID and a NIP type instead.
     */
    private int mOrigin;
    private int mOriginId;

    private float mSugarPerServe;

    /**
     * Expects the cursor to be positioned on a row holding every column read here, Origin and
     * Origin_id included. Each lookup goes through CursorUtils by column name.
     */
    public ProductBackup(Cursor c){
        mId = CursorUtils.getInt(c, BaseColumns._ID);
        mProductName = CursorUtils.getString(c, COLUMN_PRODUCT_NAME);
        mFoodGroupCode = CursorUtils.getInt(c, COLUMN_FOOD_GROUP_CODE);
        mBarcode = CursorUtils.getLong(c, COLUMN_BARCODE_GTIN);
        mServingUnit = CursorUtils.getInt(c, COLUMN_SERVING_UNIT);
        mServingSize = CursorUtils.getInt(c, COLUMN_SERVING_SIZE);
        mAdditionalServingSizeInfo = CursorUtils.getString(c, COLUMN_ADDITIONAL_SERVING_SIZE_INFO);
        mStatus = CursorUtils.getInt(c, COLUMN_STATUS);
        // sugars_serve is read as a float, while sugars_100 below is read as text and parsed after
        // commas become full stops. For example, "12,0" yields 12.0f, and a non-numeric value
        // makes Float.parseFloat throw NumberFormatException.
        mSugarsServe = CursorUtils.getFloat(c, COLUMN_SUGARS_SERVE);

        //Stored values may use a comma as decimal separator; replace it with a full stop before parsing.
        mSugarsServe100 = Float.parseFloat(CursorUtils.getString(c, COLUMN_SUGARS_100).replace(",", "."));
        mShowInHc = CursorUtils.getInt(c, COLUMN_SHOW_IN_HC);
        mOrigin = CursorUtils.getInt(c, COLUMN_ORIGIN);
        mOriginId = CursorUtils.getInt(c, COLUMN_ORIGIN_ID);
    }

    public ProductBackup(){}

    /**
     * Writes _ID and every column the constructor reads, so a row read through the Cursor
     * constructor comes back out under the same names. sugars_100 is written as a float rather
     * than as its original text.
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
        cv.put(COLUMN_ORIGIN, mOrigin);
        cv.put(COLUMN_ORIGIN_ID, mOriginId);

        return  cv;
    }

    /**
     * Inserts at the product content URI shared with Product. The URI that insert returns is
     * dropped, so the caller learns no new row id.
     */
    public void putToDb(Context context){
        ContentValues cv = toCV();
        context.getContentResolver().insert(SAContentProvider.CONTENT_PRODUCT_URI, cv);
    }
}

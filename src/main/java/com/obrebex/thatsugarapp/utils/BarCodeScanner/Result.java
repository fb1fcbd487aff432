package com.obrebex.thatsugarapp.utils.BarCodeScanner;

/**
 * A decoded barcode.
 */
public class Result {

    private final String mContents;

    public Result(String contents) {
        mContents = contents;
    }

    /**
     * The decoded digits.
     */
    public String getContents() {
        return mContents;
    }
}

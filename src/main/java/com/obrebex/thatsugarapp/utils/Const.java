/*
 * Holds app-wide constants: one day in milliseconds (24 × 60 × 60 × 1000 = 86400000), the sugar
 * amount per teaspoon, and distinct loader ids.
 */
package com.obrebex.thatsugarapp.utils;

public class Const {

    public static final long MILLIS_IN_DAY = 86400000;

    public static final float SUGAR_PER_TEA_SPOON = 4.17f;

    /**
     * Each loader needs its own id, so the values 0 to 6 must stay unique.
     */
    public static class LoaderId {
        public static final int LOG = 0;
        public static final int RECENT = 1;
        public static final int SEARCH = 2;
        public static final int ITEM_LOG = 3;
        public static final int ITEM_PRODUCT = 4;
        public static final int SERVES = 5;
        public static final int ITEM_OLD = 6;
    }
}

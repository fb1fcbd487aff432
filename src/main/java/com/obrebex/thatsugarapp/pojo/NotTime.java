/*
 * Carries one reminder's hour of day, minute and on/off flag, which OnBootReceiver reads back to
 * reschedule meal alarms.
 */
package com.obrebex.thatsugarapp.pojo;

import lombok.Data;

@Data
public class NotTime {
    private int mHour;
    private int mMinute;
    private boolean mActive;

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public boolean isActive() {
        return mActive;
    }

}

/*
 * Holds one day's sugar total in teaspoons, along with that day's timestamp and a flag saying
 * whether it had entries. fromCursor builds one from a single row.
 */
package com.obrebex.thatsugarapp.dao;

import android.database.Cursor;

import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;

import lombok.Data;
import lombok.Getter;

@Data
public class DayLog {

  /**
   * Timestamp
   */
  @Getter
  private long mDate;

  @Getter
  private float mSpoonsCount;

  private boolean emptyDay;

  public void setDate(long date) {this.mDate = date;}

  public void setSpoonsCount(float spoonsCount) {this.mSpoonsCount = spoonsCount;}

  public boolean isEmptyDay() {
    return emptyDay;
  }

  public void setEmptyDay(boolean emptyDay) {
    this.emptyDay = emptyDay;
  }

  public static DayLog fromCursor(Cursor c) {
    DayLog dayLog = new DayLog();
    dayLog.setDate(CursorUtils.getLong(c, "date"));
    // count and sugar_serve are both read as ints, so a count of 1.5 contributes as 1 before the
    // product is converted to teaspoons.
    dayLog.setSpoonsCount((CursorUtils.getInt(c, "count") * CursorUtils.getInt(c, "sugar_serve")) / Const.SUGAR_PER_TEA_SPOON);
    return dayLog;
  }
}

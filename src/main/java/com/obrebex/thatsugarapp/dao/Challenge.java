/*
 * Models a sugar challenge: a start timestamp, a length in days, a daily teaspoon target and a
 * state, with Lombok generating the accessors. getDaysElapsed counts calendar days from the start
 * to now. getNonEmptyDaysElapsed queries every log through the content provider, ordered by date,
 * and handleData groups the rows by day and returns the number of groups.
 */
package com.obrebex.thatsugarapp.dao;

import android.content.Context;
import android.database.Cursor;

import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import org.joda.time.DateTime;
import org.joda.time.Days;

@Data
public class Challenge {

  public Challenge(long start, int daysCount, int tspPerDay) {
    mStart = start;
    mDaysCount = daysCount;
    mTspPerDay = tspPerDay;
  }

  /**
   * Timestamp of start date
   */
  @Getter
  private long mStart;

  @Getter
  private int mDaysCount;

  @Getter
  @Setter
  private int mTspPerDay;
  @Getter
  @Setter
  private State mState;

  /**
   * This constructor leaves the day count and daily target at 0 and the state at null.
   */
  public Challenge(long start) {
    mStart = start;
  }

  public int getDaysElapsed() {
    // Counts whole days between the two instants with Joda, so the result is negative when the
    // start lies in the future.
    return Days.daysBetween(new DateTime(mStart), DateTime.now())
        .getDays();

  }

  /**
   * Counts the distinct days that have at least one log entry.
   */
  public int getNonEmptyDaysElapsed(Context context) {
    // Only date, serve100, serve_size and count are read while grouping.
    String[] PROJECTION = {
        "Logs._id AS logId",
        Log.COLUMN_ID, "product_id", "title", "serve100",
        "serve_size", "count", "date"
    };

    Cursor c = context.getContentResolver()
        .query(SAContentProvider.CONTENT_LOG_URI, PROJECTION, null, null, "date");
    int result = handleData(c);
    // A query can return null, so the cursor is closed only when present.
    if (c != null) {
      c.close();
    }
    return result;
  }

  private int handleData(Cursor data) {

    DayLog currentDayLog = null;
    // finalDate starts at 0, so the first row always opens a new DayLog unless its day begins
    // exactly at epoch zero.
    long finalDate = 0;

    List<DayLog> listDayLog = new ArrayList<>();

    if (data != null && data.moveToFirst()) {
      do {
        DateTime dt = new DateTime(CursorUtils.getLong(data, "date"));
        // Truncates to midnight in the default time zone, so every entry from the same local day
        // shares one key.
        dt = dt.withTimeAtStartOfDay();

        // a new day starts a new DayLog
        if (finalDate != dt.getMillis()) {
          if (currentDayLog != null) {
            listDayLog.add(currentDayLog);
          }
          currentDayLog = new DayLog();
        }

        finalDate = dt.getMillis();
        float sugarPer100 = CursorUtils.getFloat(data, "serve100");
        float servesSize = CursorUtils.getInt(data, "serve_size");
        float weight = (float) ((servesSize * sugarPer100) / 100.0);
        float count = CursorUtils.getFloat(data, "count");
        currentDayLog.setDate(finalDate);
        // The running day total gets each entry's teaspoons added, and is rounded to a quarter
        // teaspoon after every addition.
        count = Math.round((currentDayLog.getSpoonsCount() + count * weight / Const.SUGAR_PER_TEA_SPOON) * 4) / 4f;
        currentDayLog.setSpoonsCount(count);
        currentDayLog.setEmptyDay(false);
      } while (data.moveToNext());
      // The last day is still open when the loop ends, so it is added here.
      listDayLog.add(currentDayLog);
    }

    // Counts the distinct days across every log row, not only those after mStart; an empty or null
    // cursor gives 0.
    return listDayLog.size();
  }

  public enum State {IN_PROGRESS, HALF_WAY, SUCCESS, FAILED, CLOSED}
}

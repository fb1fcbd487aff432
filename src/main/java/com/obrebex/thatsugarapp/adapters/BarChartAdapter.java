/*
 * Feeds a horizontal list of daily sugar bars. setItems stores the DayLog list and refreshes the
 * view, and each row gets a fresh BarChart wrapped in a ChartHolder. Binding hands the bar the
 * day's spoon count, its date and the rounded average. When a challenge was passed in, days
 * outside its time window are drawn at half opacity.
 */
package com.obrebex.thatsugarapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.dao.DayLog;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.views.BarChart;

import java.util.List;

public class BarChartAdapter extends RecyclerView.Adapter {

  private List<DayLog> mItems;
  private int mAverage;
  private boolean mChallengeActive;
  private long mChallengeStart;
  private long mChallengeEnd;

  /**
   * @param average Average amount of tsp per day in my challenge
   */
  public BarChartAdapter(float average, Challenge challenge) {
    // The average is rounded to whole teaspoons before any bar sees it, so 4.6 becomes 5 and 4.4
    // becomes 4.
    mAverage = Math.round(average);
    if (challenge != null) {
      // The lower bound is one day before the start, and binding fades dates at or below it. With
      // start S and 30 days, dates strictly between S minus one day and S plus 30 days stay
      // opaque.
      mChallengeStart = challenge.getStart() - Const.MILLIS_IN_DAY;
      mChallengeEnd = challenge.getStart() + challenge.getDaysCount() * Const.MILLIS_IN_DAY;
      mChallengeActive = true;
    } else {
      mChallengeActive = false;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    BarChart barChart = new BarChart(viewGroup.getContext());

    return new ChartHolder(barChart);
  }

  @Override
  public long getItemId(int position) {
    // The day's timestamp serves as the row id, so each day should appear at most once in the
    // list.
    return mItems.get(position)
        .getDate();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    ChartHolder h = (ChartHolder) viewHolder;
    DayLog dayLog = mItems.get(i);
    h.bar.setData(dayLog.getSpoonsCount(), dayLog.getDate(), mAverage);
    // Fading only happens when a challenge was supplied; without one every bar keeps full opacity.
    if (mChallengeActive && (dayLog.getDate() <= mChallengeStart || dayLog.getDate() >= mChallengeEnd)) {
      h.bar.set50opac();
    }
  }

  @Override
  public int getItemCount() {
    // Reports zero until setItems has been called, so the adapter can be attached before any data
    // exists.
    return mItems != null
        ? mItems.size()
        : 0;
  }

  public void setItems(List<DayLog> items) {
    mItems = items;
    notifyDataSetChanged();
  }


  private static class ChartHolder extends RecyclerView.ViewHolder {

    BarChart bar;

    private ChartHolder(BarChart bar) {
      super(bar);
      this.bar = bar;

    }
  }
}

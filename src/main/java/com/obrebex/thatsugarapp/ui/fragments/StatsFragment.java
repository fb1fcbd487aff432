/*
 * Shows the sugar statistics screen. It binds the views, sets up a challenge timer that leads to
 * challenge setup, and loads all log rows through a CursorLoader ordered by date. When the rows
 * arrive, onLoadFinished groups them into one DayLog per day and inserts empty days for gaps up to
 * today. It then averages the non-empty days to the nearest quarter teaspoon and hands the list to
 * a horizontal bar chart. A fun-fact panel is toggled by the checkbox or by vertical flings on the
 * root scroll view.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.adapters.BarChartAdapter;
import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.dao.DayLog;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeSetupFragment;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;
import com.obrebex.thatsugarapp.utils.Prefs;
import com.obrebex.thatsugarapp.views.MyScrollView;
import com.obrebex.thatsugarapp.views.TimerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class StatsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    
    @InjectView(R.id.timerDef) TimerView timerDef;
    @InjectView(R.id.rvBars) RecyclerView rvBars;
    @InjectView(R.id.tvChallengeStats) TextView tvChallengeStats;
    @InjectView(R.id.tvAverage) TextView tvAverage;
    @InjectView(R.id.tvFunFact) TextView tvFunFact;
    @InjectView(R.id.loFunFactContainer) ViewGroup loFunFactContainer;
    @InjectView(R.id.root) MyScrollView loRoot;
    @InjectView(R.id.btnFunFact) CheckBox btnFunFact;

    /**
     * Read when the view is created, so the timer click knows whether a challenge exists; setTimer
     * reads it again after each load.
     */
    private Challenge mChallenge;
    /**
     * Date-sorted per-day entries: handleData builds them and fillEmpties adds the empty days.
     */
    private List<DayLog> mDayLogs;
    /**
     * Holds the sum of daily teaspoons after handleData, then is replaced by the rounded average
     * in onLoadFinished.
     */
    private float mAverage;
    private BarChartAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private GestureDetectorCompat mGestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_stats, container, false);
        // Must run before any bound field is used below.
        ButterKnife.inject(this, v);

        ((MainActivity) mActivity).setToolbarTitle(getString(R.string.title_stats_fragment));

        mChallenge = Prefs.getChallenge(getActivity());

        timerDef.findViewById(R.id.loTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing challenge is discarded only after the user confirms; with no
                // challenge the setup screen opens directly.
                if (mChallenge != null) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.confirm_edit_challenge)
                            .setPositiveButton(R.string.string_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The stored challenge is cleared before setup opens, so setup
                                    // starts without it.
                                    Prefs.resetChallenge(getActivity());
                                    mActivity.replaceFragment(new SugarChallengeSetupFragment(), true, true);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                } else mActivity.replaceFragment(new SugarChallengeSetupFragment(), true, true);
            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvBars.setLayoutManager(mLayoutManager);
        rvBars.setItemAnimator(new DefaultItemAnimator());

        // Results arrive in onLoadFinished; an existing loader with this id is reused rather than
        // recreated.
        getLoaderManager().initLoader(Const.LoaderId.LOG, null, this);

        int factId = Prefs.getInt(mActivity, "current_fun_fact");

        // A stored value of -1 becomes 0 and is saved; any other value is used as the index into
        // fun_facts as it stands.
        if (factId == -1) {
            Prefs.put(mActivity, "current_fun_fact", ++factId);
        }

        tvFunFact.setText(getResources().getStringArray(R.array.fun_facts)[factId]);

        initFunFact();

        return v;
    }

    private void initFunFact() {
        mGestureDetector = new GestureDetectorCompat(mActivity, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Screen y grows downward, so an upward fling faster than 50 px/s opens the fun
                // fact and a downward one closes it; slower flings are ignored.
                if (velocityY < -50) {
                    btnFunFact.setChecked(true);
                    return true;
                }
                else if (velocityY > 50) {
                    btnFunFact.setChecked(false);
                    return true;
                }

                return false;
            }
        });

        loRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector handles an event it returns true, and the scroll view's own
                // handling of that event is skipped.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Logs._id is aliased to logId so it does not clash with the plain _id column.
        String[] PROJECTION = new String[]{
                "Logs._id AS logId",
                "_id",
                "product_id",
                "title",
                "serve100",
                "serve_size",
                "count",
                "date"
        };

        // Sorting by date keeps rows of the same day next to each other, which the grouping in
        // handleData relies on.
        return new CursorLoader(mActivity, SAContentProvider.CONTENT_LOG_URI, PROJECTION, null, null, "date");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The order matters: handleData sets mDayLogs and the summed mAverage, fillEmpties extends
        // the list, and setTimer reads it.
        handleData(data);
        fillEmpties();
        setTimer();

        // Only days that had logs count, so the gap days inserted by fillEmpties do not lower the
        // average.
        int numberOfNonEmptyDays = 0;
        for (int i = 0; i < mDayLogs.size(); i++) {
            if (!mDayLogs.get(i).isEmptyDay())
                numberOfNonEmptyDays++;
        }

        // rounding to nearest quarter
        mAverage = ((float) Math.round((mAverage / numberOfNonEmptyDays) * 4)) / 4;

        // creating avg text
        float value = mAverage - (int) mAverage;
        // The fractional part picks the string: .0 gives whole, .25 or .75 quarter, .5 half, and
        // the 0.001 tolerance absorbs float error. With no logs, 0/0 is NaN and Math.round returns
        // 0, so the average shows as 0.
        if (value < 0.001) tvAverage.setText(String.format(getString(R.string.sugar_challenge_average_whole), mAverage));
        else if (Math.abs(value - 0.25f) < 0.001 || Math.abs(value - 0.75f) < 0.001) tvAverage.setText(String.format(getString(R.string.sugar_challenge_average_quarter), mAverage));
        else if (Math.abs(value - 0.5f) < 0.001) tvAverage.setText(String.format(getString(R.string.sugar_challenge_average_half), mAverage));
        else tvAverage.setText(String.format(getString(R.string.sugar_challenge_average_whole), mAverage));

        // The challenge is read from Prefs again here rather than taken from mChallenge.
        mAdapter = new BarChartAdapter(mAverage, Prefs.getChallenge(getActivity()));
        mAdapter.setItems(mDayLogs);
        rvBars.setAdapter(mAdapter);
        // Scrolls to the last entry, the latest day, which is today once fillEmpties has filled
        // the gap.
        rvBars.scrollToPosition(mDayLogs.size() - 1);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @OnCheckedChanged(R.id.btnFunFact)
    public void onCheckedChangedFunFact(CompoundButton btn, boolean checked) {
        loFunFactContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (checked) {
            // The 300 ms delay lets the newly visible container lay out before the scroll moves to
            // the bottom.
            loRoot.postDelayed(new Runnable() {
                public void run() {
                    loRoot.fullScroll(View.FOCUS_DOWN);
                }
            }, 300);
        }
    }

    /**
     * Go through logs, counting sugar for each day.
     * @param data Cursor containing log data
     */
    private void handleData(Cursor data) {
        List<DayLog> logs = new ArrayList<>();
        DayLog dayLog = null;
        long time = 0, prevTime = 0;
        float avg = 0;

        // A null or empty cursor leaves the list empty and the sum at 0.
        if (data != null && data.moveToFirst()) {
            do {
                time = new DateTime(CursorUtils.getLong(data, "date")).withTimeAtStartOfDay().getMillis();

                // prevTime starts at 0, so the first row opens a new day; after that a change of
                // start-of-day millis saves the finished day and adds it to the sum.
                if (prevTime != time) {
                    if (dayLog != null) {
                        logs.add(dayLog);
                        avg += dayLog.getSpoonsCount();
                    }

                    dayLog = new DayLog();
                }

                prevTime = time;
                float sugar = CursorUtils.getFloat(data, "serve100");
                float serveSize = CursorUtils.getInt(data, "serve_size");
                // Sugar in grams for one serving, e.g. serve_size 250 with serve100 10 gives 25.
                float grams = (float) (serveSize * sugar / 100.0);
                float count = CursorUtils.getFloat(data, "count");

                dayLog.setDate(time);
                // Adds count servings converted to teaspoons and rounds the running day total to a
                // quarter after every row, e.g. 1.3 + 0.6 = 1.9 becomes 2.0.
                float spoonsCount = ((float) Math.round(((dayLog.getSpoonsCount() + ((count) * grams / Const.SUGAR_PER_TEA_SPOON)) * 4))) / 4;
                dayLog.setSpoonsCount(spoonsCount);
                dayLog.setEmptyDay(false);

            } while (data.moveToNext());

            // don't forget the last one!
            logs.add(dayLog);
            // The loop only saves a day when the next one starts, so the final day is added here.
            avg += dayLog.getSpoonsCount();
        }

        mAverage = avg;
        mDayLogs = logs;
    }

    /**
     * Fill days with no logs with empty logs.
     */
    private void fillEmpties() {
        // Gaps are measured between neighbours, so the list must be date-sorted first.
        sortLogs();

        List<DayLog> logsToAdd = new ArrayList<>();
        int days;
        // size is fixed before the loop, and new entries go into a separate list, so the indices
        // stay valid while scanning.
        int size = mDayLogs.size();

        for (int i = 0; i < size; i++) {
            DateTime startDate = new DateTime(mDayLogs.get(i).getDate());

            // For the last entry the gap runs to today: if it is today nothing is added; otherwise
            // days++ makes the loop also add today. E.g. last log two days ago gives days 3, so
            // yesterday and today are added.
            if (i == mDayLogs.size() - 1) {
                days = Days.daysBetween(startDate, DateTime.now().withTimeAtStartOfDay()).getDays();
                if (days == 0)
                    continue;
                else
                    days++;
            } else {
                // Between neighbours the loop adds only the missing days, e.g. entries three days
                // apart get two empty days.
                days = Days.daysBetween(startDate, new DateTime(mDayLogs.get(i + 1).getDate())).getDays();
            }

            for (int j = 1; j < days; j++) {
                DayLog empty = new DayLog();

                empty.setDate(new DateTime(startDate).plusDays(j).getMillis());
                empty.setSpoonsCount(0);
                empty.setEmptyDay(true);

                logsToAdd.add(empty);
            }
        }

        mDayLogs.addAll(logsToAdd);

        // The appended empty days are interleaved by date again.
        sortLogs();
    }

    private void sortLogs() {
        Collections.sort(mDayLogs, new Comparator<DayLog>() {
            @Override
            public int compare(DayLog lhs, DayLog rhs) {
                long l = lhs.getDate() - rhs.getDate();
                // Returns the sign of the difference rather than casting the long to int, which
                // could overflow and flip the order.
                return l < 0 ? -1 : l == 0 ? 0 : 1;
            }
        });
    }

    public void setTimer() {
        mChallenge = Prefs.getChallenge(getActivity());

        if (mChallenge == null) {
            tvChallengeStats.setVisibility(View.INVISIBLE);
            // Without a challenge the timer is set with a second argument of 0 and is not started.
            timerDef.setTime(1, 0);
            timerDef.getTvStartOrEditChallenge().setText(R.string.start_challenge_in_stats);
            timerDef.getTvStartOrEditChallenge().setVisibility(View.VISIBLE);
        }
        else {
            timerDef.getTvStartOrEditChallenge().setVisibility(View.VISIBLE);
            tvChallengeStats.setVisibility(View.VISIBLE);
            tvChallengeStats.setText(String.format(getString(R.string.sugar_challenge_stats),
                    mChallenge.getTspPerDay(),
                    mChallenge.getDaysCount()
            ));

            int numberOfNonEmptyDaysFromChallengeDate = 0;
            DateTime challengeStartDate = new DateTime(mChallenge.getStart()).withTimeAtStartOfDay();

            for (int i = 0; i < mDayLogs.size() - 1; i++) { // "- 1" leaves out the last day (today)
                // Counts logged days on or after the challenge's start day.
                if (mDayLogs.get(i).getDate() >= challengeStartDate.getMillis() && !mDayLogs.get(i).isEmptyDay())
                    numberOfNonEmptyDaysFromChallengeDate++;
            }

            // Share of the challenge's days that had logs, clamped to 0..1, e.g. 5 of 21 days
            // gives about 0.24.
            float progress = (float) numberOfNonEmptyDaysFromChallengeDate / mChallenge.getDaysCount();

            timerDef.setTime(1, Math.max(0, Math.min(1, progress)));
            timerDef.start();
        }
    }
}

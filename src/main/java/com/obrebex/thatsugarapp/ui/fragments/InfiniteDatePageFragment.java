/*
 * Shows one day's total count, tied to a date held in a Calendar. onCreate sets the calendar to
 * the current time shifted by the day offset given to newInstance. onNextDay and onPreviousDay
 * move it by one day, and getCurrentDayInMillis reads it back. update colours the count and its
 * suffix according to the goal and writes the formatted count.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.utils.CommonUtils;

import java.util.Calendar;

public class InfiniteDatePageFragment extends BaseFragment {

    @InjectView(R.id.tvTSPCount)
    TextView tvTotalTSPCount;

    @InjectView(R.id.tvTSPPostfix)
    TextView tvTSPPostfix;

    private static final String PARAM_DAY_OFFSET = "param_day_offset";

    /**
     * Holds the page's date, keeping the time of day at creation; add on DAY_OF_YEAR carries into
     * month and year, so stepping across a year boundary works.
     */
    private Calendar mCalendar = Calendar.getInstance();

    public static InfiniteDatePageFragment newInstance(int initialDayOffset) {
        InfiniteDatePageFragment fragment = new InfiniteDatePageFragment();
        Bundle args = new Bundle();

        args.putInt(PARAM_DAY_OFFSET, initialDayOffset);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always starts from the current instant, so after recreation the offset counts from that
        // day; any steps made earlier through onNextDay or onPreviousDay are lost.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        Bundle args = getArguments();
        if (args != null) {
            int dayOffset = args.getInt(PARAM_DAY_OFFSET);
            mCalendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_infinite_date_pager, container, false);
        ButterKnife.inject(this, v);

        Bundle args = getArguments();
        if (args != null) {
            // The count shows 0 until update supplies a real value.
            tvTotalTSPCount.setText("0");
        }
        return v;
    }

    public long getCurrentDayInMillis() {
           return mCalendar.getTimeInMillis();
    }

    public void onNextDay() {
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
    }

    public void onPreviousDay() {
        mCalendar.add(Calendar.DAY_OF_YEAR, -1);
    }

    public void update(float count, int goal) {
        // Skips the update while no views are bound, such as before onCreateView or after reset.
        if (tvTotalTSPCount != null) {
            // Crimson only when a goal is set and exceeded. For example, count 5 with goal 4 is
            // crimson, count 4 with goal 4 stays blue, and any count with goal 0 stays blue.
            tvTotalTSPCount.setTextColor(getResources().getColor(goal !=0 && count > goal ? R.color.crimson : R.color.blue));
            tvTSPPostfix.setTextColor(getResources().getColor(goal != 0 && count > goal ? R.color.crimson : R.color.blue));
            // Commas in the formatted text are replaced with dots, so a decimal comma from the
            // formatter shows as a dot.
            tvTotalTSPCount.setText(CommonUtils.parseServesCount(count).replace(",","."));
        }
    }
}

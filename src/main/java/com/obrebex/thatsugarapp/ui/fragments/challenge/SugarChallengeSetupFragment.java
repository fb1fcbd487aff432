/*
 * Lets the user choose a challenge length and a daily teaspoon limit with two seek bars, then
 * saves an IN_PROGRESS challenge through Prefs. Seek bar progress maps to real values in
 * onProgressChanged (days = (progress + 1) * 5, teaspoons = progress + 3). startChallenge uses the
 * same mapping, and onCreateView inverts it to restore a saved challenge. Each teaspoon change
 * moves its label over the thumb and rebuilds a grid of spoon icons. The options menu item leads
 * to the broccoli screen.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.obrebex.thatsugarapp.utils.Prefs;
import com.obrebex.thatsugarapp.views.MySeekBar;

import java.util.Calendar;
import java.util.List;

public class SugarChallengeSetupFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    @InjectView(R.id.sbDays)
    protected MySeekBar mSbDays;
    @InjectView(R.id.sbTsp)
    protected MySeekBar mSbTsp;
    @InjectView(R.id.tvDays)
    protected TextView mTvDays;
    @InjectView(R.id.tvTsp)
    protected TextView mTvTsp;

    @InjectView(R.id.loBottom)
    protected ViewGroup mLoSpoons;
    @InjectView(R.id.loTop)
    protected ViewGroup mLoContent;

    /**
     * Set in onCreateView before any setProgress call there, because those calls reach
     * updateSpoons, which inflates rows with it.
     */
    private LayoutInflater mInflater;
    /**
     * Recomputed on every label update from the content layout's width minus its horizontal
     * padding.
     */
    private int mScreenWidth;

    /**
     * Rows hold five spoons; column index j selects both the spoon and the star in a row layout.
     */
    private static final int[] SPOONS_VIEWS = {
            R.id.ivSpoon1,
            R.id.ivSpoon2,
            R.id.ivSpoon3,
            R.id.ivSpoon4,
            R.id.ivSpoon5
    };

    private static final int[] STARS_VIEWS = {
            R.id.ivStar1,
            R.id.ivStar2,
            R.id.ivStar3,
            R.id.ivStar4,
            R.id.ivStar5
    };

    /**
     * Teaspoon offset: progress 0 means 3 tsp.
     */
    private final int mTspMinValue = 3;

    /**
     * A single header view that clearSpoons removes and re-adds at the top of the spoon area on
     * every rebuild.
     */
    private TextView mViewNumOfSpoons;

    private Challenge mChallenge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items others added, so only this screen's menu shows.
        menu.clear();
        inflater.inflate(R.menu.setup_challenge_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the more item is handled; any other item returns false.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.ic_more:
                mActivity.replaceFragment(new SugarChallengeBroccoliFragment(), true, true);
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        View v = mInflater.inflate(R.layout.fragment_sugar_challenge_setup, container, false);
        ButterKnife.inject(this, v);
        ((MainActivity)mActivity).setToolbarTitle(mActivity.getString(R.string.title_that_sugar_challenge));
        ((MainActivity) mActivity).setToolbarSubTitleVisibility(View.GONE);

        mSbDays.setOnSeekBarChangeListener(this);
        mSbTsp.setOnSeekBarChangeListener(this);

        // Inflated with mLoSpoons for layout params but not attached; clearSpoons attaches it. It
        // must exist before the setProgress calls below reach updateSpoons.
        mViewNumOfSpoons = (TextView) inflater.inflate(R.layout.view_num_tsp_of_sugar, mLoSpoons, false);

        mChallenge = Prefs.getChallenge(getActivity());
        if(mChallenge == null) {
            // SeekBar notifies its listener only when progress actually changes, so moving to 1
            // first forces callbacks for the target. Defaults are 10 days and 5 tsp.
            mSbDays.setProgress(1);
            mSbTsp.setProgress(1);
            mSbTsp.setProgress(2);
        } else {
            // The saved challenge's days and teaspoons, passing through 1 in the same way.
            mSbDays.setProgress(1);
            // Inverse of the days mapping: 30 days gives 30 / 5 - 1 = 5, and (5 + 1) * 5 = 30
            // again. A count that is not a multiple of 5 rounds down, for example 32 becomes 30.
            mSbDays.setProgress(mChallenge.getDaysCount() / 5 - 1);
            mSbTsp.setProgress(1);
            // For example 6 tsp gives progress 3.
            mSbTsp.setProgress(mChallenge.getTspPerDay() - mTspMinValue);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) mActivity).setBackButtonVisible(true);
        ((MainActivity)mActivity).setToolbarVisibility(View.VISIBLE);
    }

    /**
     * Runs for user drags and for programmatic setProgress alike; fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbDays:
                // For example progress 3 shows "20 Days".
                updateView((MySeekBar) seekBar, mTvDays, (progress +1) * 5, " Days");
                break;
            case R.id.sbTsp:
                updateView((MySeekBar) seekBar, mTvTsp, progress + mTspMinValue, " tsp");
                updateSpoons(progress + mTspMinValue);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Centers the label over the thumb by setting its left margin to thumb center minus half the
     * label width. The margin is only applied if the label's right edge, padded by 20%, stays
     * inside the content width and the position is positive; otherwise the previous margin stays.
     * With content 600, label 100 and thumb at 300, the margin becomes 250 (250 + 120 < 600).
     * Before layout all widths read 0, so only the text changes.
     */
    private void updateView(MySeekBar seekBar, TextView textView, int progress, String text) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        Rect thumbRect = seekBar.getSeekBarThumb().getBounds();

        mScreenWidth = mLoContent.getWidth() - (mLoContent.getPaddingRight() + mLoContent.getPaddingLeft());

        int tvPos = thumbRect.centerX() - textView.getWidth() / 2;
        if(tvPos + textView.getWidth() * 1.2 < mScreenWidth && tvPos > 0) {
            params.setMargins(tvPos, 0, 0, 0);
        }
        textView.setLayoutParams(params);
        textView.setText(String.valueOf(progress) + text);
    }

    /**
     * Builds ceil(n / 5) rows of five spoons. For example 7 gives 2 rows: 5 spoons, then 2, with
     * the star on index 6. For 10 there are two full rows and the star is on index 9.
     */
    private void updateSpoons(int numberOfSpoons) {
        clearSpoons(numberOfSpoons);

        int numberOfSpoonsInLastRow = numberOfSpoons % 5;
        int numberOfSpoonsInRow;

        int numberOfRows = numberOfSpoons / 5;
        if(numberOfSpoonsInLastRow > 0) {
            numberOfRows++;
        }
        for (int i = 0; i < numberOfRows; i++) {
            View row = mInflater.inflate(R.layout.row_of_spoons, mLoSpoons, false);
            // Only a nonzero remainder makes the last row partial.
            if(i == numberOfRows - 1 && numberOfSpoonsInLastRow != 0) {
                numberOfSpoonsInRow = numberOfSpoonsInLastRow;
            } else {
                numberOfSpoonsInRow = 5;
            }
            for (int j = 0; j < numberOfSpoonsInRow; j++) {
                row.findViewById(SPOONS_VIEWS[j]).setVisibility(View.VISIBLE);
                int idOfSpoon = i * 5 + j;
                // Only the last spoon gets a star, marking the newest teaspoon.
                if(idOfSpoon == numberOfSpoons - 1) {
                    View star = row.findViewById(STARS_VIEWS[j]);
                    star.setVisibility(View.VISIBLE);
                    // Fades the star out over 500 ms; fillAfter keeps it transparent once the
                    // animation ends.
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    star.startAnimation(animation);
                }
            }
            mLoSpoons.addView(row);
        }
    }

    /**
     * Empties the spoon area and puts the count header back as its first child.
     */
    private void clearSpoons(int numberOfSpoons) {
        mLoSpoons.removeAllViews();
        mViewNumOfSpoons.setText(numberOfSpoons + " tsp of Sugar");
        mLoSpoons.addView(mViewNumOfSpoons);
    }

    @OnClick(R.id.btnStartChallenge)
    protected void startChallenge() {
        // A fresh challenge starts at midnight today. AM with HOUR 0 selects midnight in the
        // 12-hour fields. A loaded challenge keeps its original start time but takes the new
        // settings.
        if(mChallenge == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            mChallenge = new Challenge(calendar.getTimeInMillis());
        }
        // Same mappings as the labels, so the saved values match what the user saw.
        mChallenge.setDaysCount((mSbDays.getProgress() +1 ) * 5);
        mChallenge.setTspPerDay(mSbTsp.getProgress() + mTspMinValue);
        mChallenge.setState(Challenge.State.IN_PROGRESS);
        Prefs.saveChallenge(getActivity(), mChallenge);

        // A null listener on the button just dismisses the dialog.
        new AlertDialog.Builder(getActivity())
            .setMessage(R.string.challenge_accepted)
            .setNegativeButton(R.string.ok, null)
            .create()
            .show();

        // if a sugar screen is already among the fragments, clearing the back stack returns to it;
        // otherwise show a new sugar screen

        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
        boolean needToClearStack = false;
        for (Fragment f : fragments) {
            if(f instanceof SugarFragment) {
                needToClearStack = true;
                break;
            }
        }

        if(needToClearStack) {
            // The existing sugar screen is reached by popping everything above it.
            mActivity.clearBackStack();
        } else {
            mActivity.replaceFragment(new SugarFragment(), false, true);
        }

    }
}

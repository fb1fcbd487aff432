/*
 * Shows the outcome of the saved sugar challenge and lets the user continue, share or restart it.
 * onCreateView loads the challenge from Prefs and either fills the screen through initViews or,
 * with nothing saved, swaps in the sugar screen. Every button click goes through onClick, which
 * changes the challenge state and then saves it back to Prefs. The Stub views receive the same
 * data as the visible ones, and mViewForShare is what gets handed to the activity when sharing.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obrebex.thatsugarapp.views.TimerView;

public class SugarChallengeResultFragment extends BaseFragment {

    /**
     * Loaded on every view creation; onClick and share change its state and onClick writes it
     * back.
     */
    private Challenge mChallenge;

    @InjectView(R.id.tvChallengeStatus)
    protected TextView mTvChallengeStatus;
    @InjectView(R.id.tvChallengeStats)
    protected TextView mTvChallengeStats;
    @InjectView(R.id.btnTryAgain)
    protected Button mBtnTryAgain;
    @InjectView(R.id.timerDef)
    protected TimerView mTimerView;
    @InjectView(R.id.ivVeggies)
    protected ImageView mIvVeggies;

    @InjectView(R.id.root)
    protected ViewGroup mRoot;

    @InjectView(R.id.viewForShare)
    protected View mViewForShare;

    @InjectView(R.id.tvChallengeStatusStub)
    protected TextView mTvChallengeStatusStub;
    @InjectView(R.id.tvChallengeStatsStub)
    protected TextView mTvChallengeStatsStub;
    @InjectView(R.id.timerDefStub)
    protected TimerView mTimerViewStub;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_sugar_challenge_result, container, false);
        ButterKnife.inject(this, v);
        // Read only after injection, because initViews writes to the bound views.
        mChallenge = Prefs.getChallenge(getActivity());
        if(mChallenge != null) {
            initViews(mChallenge.getState());
        } else {
            // With no saved challenge the screen is replaced at once, but the inflated view is
            // still returned to the framework.
            mActivity.replaceFragment(new SugarFragment());
        }
        return v;
    }

    /**
     * The state picks the status text and whether Try Again shows. States other than these three
     * leave the status text and button as the layout has them, yet stats and timers are still
     * filled.
     */
    private void initViews(Challenge.State state) {
        if(state == Challenge.State.HALF_WAY) {
            mTvChallengeStatus.setText(getString(R.string.challenge_status_halfway));
            mTvChallengeStatusStub.setText(getString(R.string.challenge_status_halfway));
            mBtnTryAgain.setVisibility(View.INVISIBLE);
        } else if(state == Challenge.State.SUCCESS) {
            mTvChallengeStatus.setText(getString(R.string.challenge_status_success));
            mTvChallengeStatusStub.setText(getString(R.string.challenge_status_success));
            mBtnTryAgain.setVisibility(View.INVISIBLE);
            mIvVeggies.setImageResource(R.drawable.veggies_2);
        } else if(state == Challenge.State.FAILED) {
            mTvChallengeStatus.setText(getString(R.string.challenge_status_failed));
            mTvChallengeStatusStub.setText(getString(R.string.challenge_status_failed));
            mBtnTryAgain.setVisibility(View.VISIBLE);
        }
        mTvChallengeStats.setVisibility(View.VISIBLE);
        // The format receives teaspoons per day, then the day count, in that order.
        mTvChallengeStats.setText(String.format(getString(R.string.sugar_challenge_stats), mChallenge.getTspPerDay(), mChallenge.getDaysCount()));
        mTvChallengeStatsStub.setText(String.format(getString(R.string.sugar_challenge_stats_share), mChallenge.getTspPerDay(), mChallenge.getDaysCount()));
        // Progress is days elapsed divided by days count, clamped to 0..1. For example 7 of 14
        // days gives 0.5, and 20 of 14 days gives 1.0.
        mTimerView.setTime(1, Math.max(0.0f, Math.min(1.0f, mChallenge.getDaysElapsed() / (float) mChallenge.getDaysCount())));
        mTimerView.start();
        // The share copy gets the same fraction so the shared image matches the screen.
        mTimerViewStub.setTime(1, Math.max(0.0f, Math.min(1.0f, mChallenge.getDaysElapsed() / (float) mChallenge.getDaysCount())));
        mTimerViewStub.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)mActivity).setToolbarVisibility(View.GONE);
    }

    /**
     * One handler for three buttons, chosen by view id; whichever branch runs, the challenge is
     * saved afterwards.
     */
    @OnClick({R.id.btnNext, R.id.btnShare, R.id.btnTryAgain})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // HALF_WAY goes back to IN_PROGRESS so the challenge continues, as it already is
                // after a share; any other result closes it.
                switch (mChallenge.getState()) {
                    case HALF_WAY:
                    case IN_PROGRESS:
                        mChallenge.setState(Challenge.State.IN_PROGRESS);
                        break;
                    default:
                        mChallenge.setState(Challenge.State.CLOSED);
                }
                mActivity.replaceFragment(new SugarFragment(), true, true);
                break;
            // Closing the current challenge before opening setup makes setup reuse this challenge
            // object from Prefs while keeping its start time.
            case R.id.btnTryAgain:
                mChallenge.setState(Challenge.State.CLOSED);
                mActivity.replaceFragment(new SugarChallengeSetupFragment(), true, true);
                break;
            case R.id.btnShare:
                share();
                break;
        }
        // This save also persists the state change made inside share, which does not save on its
        // own.
        Prefs.saveChallenge(getActivity(), mChallenge);
    }

    /**
     * Hands the share view to the activity, then applies the same state change as the Next button.
     */
    private void share() {
        ((MainActivity) getActivity()).share(mViewForShare);
        switch (mChallenge.getState()) {
            case HALF_WAY:
            case IN_PROGRESS:
                mChallenge.setState(Challenge.State.IN_PROGRESS);
                break;
            default:
                mChallenge.setState(Challenge.State.CLOSED);
        }
    }
}

/*
 * Shows the sugar challenge information as a one-page pager with a circle indicator, and lets the
 * caller decide whether the activity's back button is hidden. newInstance stores that choice in
 * the arguments. onCreateView binds the views, shows the toolbar with its title and builds the
 * pager, and onResume reads the choice back on every resume. The host must be a MainActivity
 * because the toolbar and back-button calls cast mActivity to it.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class SugarChallengeBroccoliFragment extends BaseFragment {

    private static final String ARG_HIDE_BACK_BUTTON = "arg_hide_back_button";

    @InjectView(R.id.viewPager)
    protected ViewPager mViewPager;
    @InjectView(R.id.vpIndicators)
    protected CirclePageIndicator mVpIndicator;

    public static SugarChallengeBroccoliFragment newInstance(boolean hideBackButton) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_HIDE_BACK_BUTTON, hideBackButton);

        SugarChallengeBroccoliFragment fragment = new SugarChallengeBroccoliFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SugarChallengeBroccoliFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.fragment_sugar_challenge_broccoli, container, false);
        ButterKnife.inject(this, v);

        ((MainActivity) mActivity).setToolbarVisibility(View.VISIBLE);
        ((MainActivity) mActivity).setToolbarTitle(mActivity.getString(R.string.title_sugar_challenge_info));

        // The child fragment manager makes the page fragment belong to this fragment. getCount is
        // 1, so position 0 is the only page and is filled with a SugarChallengeInfoFragment.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new SugarChallengeInfoFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });

        // The indicator needs the pager to already have its adapter, so this call must follow
        // setAdapter.
        mVpIndicator.setViewPager(mViewPager);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (args != null) {
            // Only a true argument hides the back button; a false or missing value leaves its
            // current visibility unchanged.
            if (args.getBoolean(ARG_HIDE_BACK_BUTTON, false)) {
                ((MainActivity) mActivity).setBackButtonVisible(false);
            }
        }
    }
}

/*
 * Presents the sugar challenge introduction as a one-page pager and lets the user start now or
 * later. onCreateView builds the single page and attaches the indicator. onResume resets the
 * MainActivity toolbar each time the screen returns, and the two button handlers move on through
 * the activity. The host must be a MainActivity because of the casts in onResume.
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
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class SugarChallengeFragment extends BaseFragment {

    @InjectView(R.id.viewPager)
    protected ViewPager mViewPager;
    @InjectView(R.id.vpIndicators)
    protected CirclePageIndicator mVpIndicator;

    public SugarChallengeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_sugar_challenge, container, false);
        ButterKnife.inject(this, v);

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

        // Follows setAdapter because the indicator reads its page count from the pager's adapter.
        mVpIndicator.setViewPager(mViewPager);

        return v;
    }

    @Override
    public void onResume() {
        // Repeated on every resume so the toolbar is restored after other screens change it: back
        // button hidden, toolbar shown with the challenge title, and subtitle hidden.
        super.onResume();
        ((MainActivity) mActivity).setBackButtonVisible(false);
        ((MainActivity) mActivity).setToolbarVisibility(View.VISIBLE);
        ((MainActivity) mActivity).setToolbarTitle(getString(R.string.title_sugar_challenge_info));
        ((MainActivity) mActivity).setToolbarSubTitleVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.btnYes)
    protected void onClickYes() {
        // Yes swaps in SugarChallengeSetupFragment without touching the back stack first.
        mActivity.replaceFragment(new SugarChallengeSetupFragment(), true, true);
    }

    @OnClick(R.id.btnLater)
    protected void onClickLater() {
        // Unlike Yes, Later empties the activity's back stack before replacing the screen with
        // SugarFragment.
        mActivity.clearBackStack();
        mActivity.replaceFragment(new SugarFragment(), false, true);
    }
}

/*
 * Shows a two-page disclaimer in a swipeable pager with a dot indicator, in one of two modes
 * chosen by the arguments given to newInstance. onCreateView binds the layout, reads the flags,
 * and shows either the OK button with the host toolbar hidden, or the image; then it fills the
 * pager with child pages. onResume pushes the title and back-button state to the host, which the
 * casts require to be MainActivity. Pressing OK replaces this screen with the sugar challenge
 * screen.
 */
package com.obrebex.thatsugarapp.ui.fragments.disclaimer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class DisclaimerContainerFragment extends BaseFragment {

    @InjectView(R.id.viewPager)
    protected ViewPager mViewPager;

    @InjectView(R.id.vpIndicators)
    protected CirclePageIndicator mVpIndicator;

    @InjectView(R.id.image)
    protected ImageView mImage;

    @InjectView(R.id.btnOk)
    protected Button mBtnOk;

    /**
     * Both flags are read from the arguments in onCreateView and stay false when no arguments were
     * set.
     */
    private boolean mShowBackButton;
    private boolean mShowOkButton;

    private static final String ARG_SHOW_BACK_BUTTON = "arg_show_back_button";
    private static final String ARG_SHOW_OK_BUTTON = "arg_show_ok_button";

    /**
     * Storing the flags in the arguments Bundle, not in fields, lets them survive the fragment
     * being recreated by the system.
     */
    public static DisclaimerContainerFragment newInstance(boolean showBackButton, boolean showOkButton) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton);
        args.putBoolean(ARG_SHOW_OK_BUTTON, showOkButton);
        DisclaimerContainerFragment f = new DisclaimerContainerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_disclaimer_container, container, false);
        ButterKnife.inject(this, rootView);
        Bundle args = getArguments();
        if (args != null) {
            mShowBackButton = args.getBoolean(ARG_SHOW_BACK_BUTTON);
            mShowOkButton = args.getBoolean(ARG_SHOW_OK_BUTTON);
        }
        // OK mode is a full-screen step: the toolbar is hidden and the button replaces the image;
        // otherwise the button is gone and the image is shown.
        if (mShowOkButton) {
            ((MainActivity) mActivity).setToolbarVisibility(View.GONE);
            mBtnOk.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
        } else {
            mBtnOk.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
        }
        // Runs after injection because it needs the bound pager and indicator.
        initViewPager();
        return rootView;
    }

    private void initViewPager() {
        // The child fragment manager keeps the pages owned by this fragment rather than by the
        // activity.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only positions 0 and 1 are ever requested because getCount returns 2; any other
                // position would give null.
                BaseFragment fragment = null;
                switch (position) {
                    case 0 : fragment = DisclaimerContent1Fragment.newInstance();
                        break;
                    case 1 : fragment = DisclaimerContent2Fragment.newInstance();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        mViewPager.setAdapter(adapter);
        // The pager gets its adapter first, because the indicator reads the page count from the
        // pager it is attached to.
        mVpIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onResume() {
        // Done on every resume so the title and back button are restored when returning to this
        // screen.
        super.onResume();
        ((MainActivity) mActivity).setToolbarTitle(getString(R.string.disclaimer));
        ((MainActivity) mActivity).setBackButtonVisible(mShowBackButton);
    }

    @OnClick(R.id.btnOk)
    protected void onClickOk() {
        // Swaps the disclaimer for a new challenge screen; the two flags are passed through to the
        // activity's replaceFragment.
        mActivity.replaceFragment(new SugarChallengeFragment(), false, true);
    }
}

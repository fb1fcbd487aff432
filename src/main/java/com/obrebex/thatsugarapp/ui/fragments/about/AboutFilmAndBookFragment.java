/*
 * Hosts a three-page swipe view with a dot indicator and keeps the toolbar title in step with the
 * page shown: film, then book, then challenge. onCreateView makes the toolbar visible and installs
 * an adapter that builds each page fragment on demand. It then links the indicator to the pager
 * and registers the page listener on the indicator, which maps each page index to its title
 * string.
 */
package com.obrebex.thatsugarapp.ui.fragments.about;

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

public class AboutFilmAndBookFragment extends BaseFragment {
    @InjectView(R.id.viewPager)
    protected ViewPager mViewPager;

    @InjectView(R.id.vpIndicators)
    protected CirclePageIndicator mVpIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_about_film_and_book, container, false);
        ButterKnife.inject(this, v);

        ((MainActivity)mActivity).setToolbarVisibility(View.VISIBLE);

        // getChildFragmentManager nests the page fragments under this fragment, so they follow its
        // lifecycle rather than the activity's.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions outside 0 to 2 would return null, but getCount limits the pager to
                // exactly those three.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new AboutThatSugarFilmFragment();
                        break;
                    case 1:
                        fragment = new AboutThatSugarBookFragment();
                        break;
                    case 2:
                        // Built without newInstance, so this page has no arguments and its own
                        // onResume leaves the title alone; the page listener below sets it
                        // instead.
                        fragment = new AboutThatSugarChallengeFragment();
                        break;
                }

                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        mVpIndicator.setViewPager(mViewPager);

        // The listener goes on the indicator, not the pager: after setViewPager the indicator
        // receives the pager's page events and forwards them here.
        mVpIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ((MainActivity)mActivity).setToolbarTitle(mActivity.getString(R.string.title_about_that_sugar_film));
                        break;
                    case 1:
                        ((MainActivity)mActivity).setToolbarTitle(mActivity.getString(R.string.title_about_that_sugar_book));
                        break;
                    case 2:
                        ((MainActivity)mActivity).setToolbarTitle(mActivity.getString(R.string.title_the_mai_wiru_foundation));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return v;
    }

    /**
     * The title follows the page shown, page 0 at first; the page listener sets it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mVpIndicator.onPageSelected(mViewPager.getCurrentItem());
    }
}

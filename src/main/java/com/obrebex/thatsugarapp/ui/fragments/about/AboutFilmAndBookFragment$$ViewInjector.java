/*
 * Assigns AboutFilmAndBookFragment's pager and page-indicator fields from the views with those ids
 * in source, failing if either is absent; reset nulls both. The casts assume the layout declares
 * exactly those view types.
 */
package com.obrebex.thatsugarapp.ui.fragments.about;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AboutFilmAndBookFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AboutFilmAndBookFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.vpIndicators, "field 'mVpIndicator'");
    target.mVpIndicator = (CirclePageIndicator) view;
  }

  public static void reset(AboutFilmAndBookFragment target) {
    target.mViewPager = null;
    target.mVpIndicator = null;
  }
}

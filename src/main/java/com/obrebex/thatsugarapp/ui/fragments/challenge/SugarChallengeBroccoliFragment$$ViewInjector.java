/*
 * Binds SugarChallengeBroccoliFragment's pager and page indicator from the source into its fields,
 * failing at bind time if either id is missing. reset nulls both fields.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SugarChallengeBroccoliFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SugarChallengeBroccoliFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.vpIndicators, "field 'mVpIndicator'");
    target.mVpIndicator = (CirclePageIndicator) view;
  }

  public static void reset(SugarChallengeBroccoliFragment target) {
    target.mViewPager = null;
    target.mVpIndicator = null;
  }
}

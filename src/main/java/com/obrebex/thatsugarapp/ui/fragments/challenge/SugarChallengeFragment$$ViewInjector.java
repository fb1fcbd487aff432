/*
 * Binds SugarChallengeFragment's pager and indicator fields and wires the yes and later buttons to
 * their handlers, failing at bind time if any of the four ids is missing. The buttons get
 * listeners but no fields, which is why reset clears only the pager and the indicator.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SugarChallengeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SugarChallengeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.vpIndicators, "field 'mVpIndicator'");
    target.mVpIndicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.btnYes, "method 'onClickYes'");
    // The debouncing listener filters rapid repeat taps. The clicked view is dropped here and
    // below because onClickYes and onClickLater take no arguments.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickYes();
        }
      });
    view = finder.findRequiredView(source, R.id.btnLater, "method 'onClickLater'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickLater();
        }
      });
  }

  public static void reset(SugarChallengeFragment target) {
    target.mViewPager = null;
    target.mVpIndicator = null;
  }
}

/*
 * Binds the disclaimer container fragment's views from a layout source and clears them again.
 * inject looks up four required views by id, casts each into the matching target field, and gives
 * the OK button a click listener that calls onClickOk. reset nulls the same four fields, so it
 * belongs after inject, once the fragment's view is torn down.
 */
package com.obrebex.thatsugarapp.ui.fragments.disclaimer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;
import com.viewpagerindicator.CirclePageIndicator;

public class DisclaimerContainerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DisclaimerContainerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.vpIndicators, "field 'mVpIndicator'");
    target.mVpIndicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ImageView) view;
    // The description names both the field and the method bound to this id, so a missing button is
    // reported with both.
    view = finder.findRequiredView(source, R.id.btnOk, "field 'mBtnOk' and method 'onClickOk'");
    target.mBtnOk = (Button) view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps does not run
    // onClickOk more than once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickOk();
        }
      });
  }

  public static void reset(DisclaimerContainerFragment target) {
    target.mViewPager = null;
    target.mVpIndicator = null;
    target.mImage = null;
    target.mBtnOk = null;
  }
}

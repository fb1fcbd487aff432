/*
 * Binds the views of an inflated ItemFragment1 layout to the fragment's fields, and routes clicks
 * on the btnIAteThis button to ItemFragment1.OnClick. inject must run before the fragment touches
 * any of these fields, and reset clears the same fields afterwards.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.views.MySeekBar;

public class ItemFragment1$$ViewInjector {
  /**
   * Each lookup finds the view by id in source through the finder, casts it to the field's type
   * and stores it on target; the quoted text names the field in the finder's error when a required
   * view is absent.
   */
  public static void inject(final ButterKnife.Finder finder, final ItemFragment1 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sbServes, "field 'mSbServes'");
    target.mSbServes = (MySeekBar) view;
    view = finder.findRequiredView(source, R.id.tvNumberOfServes, "field 'mTvServes'");
    target.mTvServes = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTotal, "field 'mTvTotal'");
    target.mTvTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.etFoodNameItem, "field 'mFoodName'");
    target.mFoodName = (TextView) view;
    view = finder.findRequiredView(source, R.id.spinnerServes, "field 'mSpinnerServes'");
    target.mSpinnerServes = (Spinner) view;
    view = finder.findRequiredView(source, R.id.loBottom, "field 'mLoSpoons'");
    target.mLoSpoons = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.loTop, "field 'mLoContent'");
    target.mLoContent = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.btnIAteThis, "method 'OnClick'");
    // DebouncingOnClickListener drops repeat clicks that arrive within a short window, so a quick
    // double tap reaches OnClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view) {
          target.OnClick(view);
        }
      });
  }

  /**
   * Nulls the seven view fields that inject set; the click listener stays attached to the button
   * view.
   */
  public static void reset(ItemFragment1 target) {
    target.mSbServes = null;
    target.mTvServes = null;
    target.mTvTotal = null;
    target.mFoodName = null;
    target.mSpinnerServes = null;
    target.mLoSpoons = null;
    target.mLoContent = null;
  }
}

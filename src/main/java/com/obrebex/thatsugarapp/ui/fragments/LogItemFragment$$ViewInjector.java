/*
 * Binds the fragment's layout views to its fields and hooks up its save button, so the fragment
 * can use those fields once its view is inflated. inject has to run before any bound field is
 * read, and reset drops the view references when the view goes away.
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

public class LogItemFragment$$ViewInjector {
  /**
   * Each required view is looked up by id and cast to its field's type. The quoted description
   * names the field when an id is missing from the layout, so the failure points at the right
   * field.
   */
  public static void inject(ButterKnife.Finder finder, final LogItemFragment target, Object source) {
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
    // Clicks are forwarded to OnClick through a debouncing listener, which drops repeated taps
    // that arrive close together.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Every bound view field is set to null, but the button keeps its click listener.
   */
  public static void reset(LogItemFragment target) {
    target.mSbServes = null;
    target.mTvServes = null;
    target.mTvTotal = null;
    target.mFoodName = null;
    target.mSpinnerServes = null;
    target.mLoSpoons = null;
    target.mLoContent = null;
  }
}

/*
 * Binds SugarFragment's views from an inflated layout: each id is looked up through the
 * ButterKnife finder, cast to the type of its field and stored on the fragment, and both buttons
 * send their clicks to the fragment's onClick. reset clears the stored view references again.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obrebex.thatsugarapp.R;

public class SugarFragment$$ViewInjector {
  /**
   * The description string names the field or method each id serves, and the finder uses it in its
   * error when a required view is missing from source.
   */
  public static void inject(final ButterKnife.Finder finder, final SugarFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surfaceViewSugar, "field 'mSurfaceViewSugar'");
    target.mSurfaceViewSugar = (GLSurfaceView) view;
    view = finder.findRequiredView(source, R.id.tvGoalTSPCount, "field 'mGoalTSPCount'");
    target.mGoalTSPCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.listLog, "field 'mListLog'");
    target.mListLog = (SwipeMenuListView) view;
    view = finder.findRequiredView(source, R.id.btnShowLog, "field 'mBtnShowLog' and method 'onClick'");
    target.mBtnShowLog = (ImageButton) view;
    // Debouncing listeners drop repeated clicks that arrive before the earlier one has been
    // handled, so onClick runs once per burst.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    // btnAddFood has no field, so only its listener is set here and reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btnAddFood, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  public static void reset(SugarFragment target) {
    target.mSurfaceViewSugar = null;
    target.mGoalTSPCount = null;
    target.mListLog = null;
    target.mBtnShowLog = null;
    target.mPager = null;
  }
}

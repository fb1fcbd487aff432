package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.views.MySeekBar;

public class ManualFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.obrebex.thatsugarapp.ui.fragments.addfood.ManualFragment target, Object source) {
    View view;
    // findRequiredView fails with an exception when the id is not in the source, and the text
    // given here describes the target in that failure message.
    view = finder.findRequiredView(source, R.id.sbGrams, "field 'mSbGrams'");
    target.mSbGrams = (MySeekBar) view;
    view = finder.findRequiredView(source, R.id.tvGrams, "field 'mTvGrams'");
    target.mTvGrams = (TextView) view;
    // The loBottom container becomes mLoSpoons and loTop becomes mLoContent, so the id and field
    // names do not match.
    view = finder.findRequiredView(source, R.id.loBottom, "field 'mLoSpoons'");
    target.mLoSpoons = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.loTop, "field 'mLoContent'");
    target.mLoContent = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.etFoodName, "field 'mFoodName'");
    target.mFoodName = (EditText) view;
    view = finder.findRequiredView(source, R.id.btnIAteThis, "method 'onClick'");
    // The debouncing listener drops repeat clicks that come in quick succession, so a double tap
    // calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the view fields so they no longer point into a destroyed layout.
   */
  public static void reset(com.obrebex.thatsugarapp.ui.fragments.addfood.ManualFragment target) {
    target.mSbGrams = null;
    target.mTvGrams = null;
    target.mLoSpoons = null;
    target.mLoContent = null;
    target.mFoodName = null;
  }
}

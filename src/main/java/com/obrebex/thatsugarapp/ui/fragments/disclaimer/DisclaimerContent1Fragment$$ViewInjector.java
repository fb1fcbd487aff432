/*
 * Binds the seven required text views of the first disclaimer page into the target fragment's
 * fields. inject looks up each id in the source and casts it to TextView; reset sets the same
 * seven fields back to null so the fragment keeps no views after its layout is gone.
 */
package com.obrebex.thatsugarapp.ui.fragments.disclaimer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;

public class DisclaimerContent1Fragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DisclaimerContent1Fragment target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails here instead of leaving
    // a null field.
    view = finder.findRequiredView(source, R.id.tvContent1, "field 'mTvContent1'");
    target.mTvContent1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLi1, "field 'mTvLi1'");
    target.mTvLi1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLi2, "field 'mTvLi2'");
    target.mTvLi2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLi3, "field 'mTvLi3'");
    target.mTvLi3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLi4, "field 'mTvLi4'");
    target.mTvLi4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLi5, "field 'mTvLi5'");
    target.mTvLi5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent2, "field 'mTvContent2'");
    target.mTvContent2 = (TextView) view;
  }

  public static void reset(DisclaimerContent1Fragment target) {
    target.mTvContent1 = null;
    target.mTvLi1 = null;
    target.mTvLi2 = null;
    target.mTvLi3 = null;
    target.mTvLi4 = null;
    target.mTvLi5 = null;
    target.mTvContent2 = null;
  }
}

/*
 * Binds TermsFragment's three view fields by id in source and sends accept-button clicks to
 * onClickOk; reset nulls those fields. Each lookup is required, so a missing id fails inject with
 * the quoted description in the message.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;

public class TermsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TermsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvContent, "field 'mTvContent'");
    target.mTvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnAccept, "field 'mBtnAccept' and method 'onClickOk'");
    target.mBtnAccept = (Button) view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables, so rapid taps
    // do not run onClickOk more than once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickOk();
        }
      });
  }

  public static void reset(TermsFragment target) {
    target.mTvContent = null;
    target.mImage = null;
    target.mBtnAccept = null;
  }
}

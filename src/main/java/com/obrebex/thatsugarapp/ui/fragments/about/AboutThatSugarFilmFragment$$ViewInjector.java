/*
 * Binds AboutThatSugarFilmFragment's preview image and two text fields by id in source and sends
 * taps on the go-to-video button to onClick; reset nulls the three fields. Every lookup is
 * required and fails with the quoted description if its id is missing.
 */
package com.obrebex.thatsugarapp.ui.fragments.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;

public class AboutThatSugarFilmFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutThatSugarFilmFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivVideoPreview, "field 'mIvVideoPreview'");
    target.mIvVideoPreview = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvContent1, "field 'mTvContent1'");
    target.mTvContent1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent2, "field 'mTvContent2'");
    target.mTvContent2 = (TextView) view;
    // This button is looked up only to attach the listener and is kept in no field, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnGoToVideo, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  public static void reset(AboutThatSugarFilmFragment target) {
    target.mIvVideoPreview = null;
    target.mTvContent1 = null;
    target.mTvContent2 = null;
  }
}

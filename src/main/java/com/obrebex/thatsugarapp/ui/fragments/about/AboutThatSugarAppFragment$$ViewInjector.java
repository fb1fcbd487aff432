/*
 * Binds six view fields of AboutThatSugarAppFragment by id in source and sends play-button clicks
 * to its onClick; reset clears every field. Each lookup is required, so inject fails if the layout
 * lacks any id, and the error names the field.
 */
package com.obrebex.thatsugarapp.ui.fragments.about;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;

public class AboutThatSugarAppFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutThatSugarAppFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = (VideoView) view;
    view = finder.findRequiredView(source, R.id.ivThumbnail, "field 'mIvThumbnail'");
    target.mIvThumbnail = (ImageView) view;
    // The play button's view both fills a field and receives the listener, which is why the
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.btnPlayVideo, "field 'mBtnPlayVideo' and method 'onClick'");
    target.mBtnPlayVideo = (ImageButton) view;
    // Rapid repeat taps that arrive before the debouncing listener re-enables are dropped, so they
    // do not run onClick, which starts playback, a second time.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.tvContent1, "field 'mTvContent1'");
    target.mTvContent1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent2, "field 'mTvContent2'");
    target.mTvContent2 = (TextView) view;
  }

  public static void reset(AboutThatSugarAppFragment target) {
    target.mVideoView = null;
    target.mIvThumbnail = null;
    target.mBtnPlayVideo = null;
    target.mScrollView = null;
    target.mTvContent1 = null;
    target.mTvContent2 = null;
  }
}

/*
 * Binds the video fragment to its layout: inject stores the required video view in the fragment's
 * field and makes the next button call the fragment's onClick through a debouncing listener, while
 * reset clears the stored view.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;

public class AboutThatSugarAppVideoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.obrebex.thatsugarapp.ui.fragments.AboutThatSugarAppVideoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = (VideoView) view;
    // The string argument only names what needs this view, for use in the error raised when the
    // layout has no such id.
    view = finder.findRequiredView(source, R.id.btnNext, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  public static void reset(com.obrebex.thatsugarapp.ui.fragments.AboutThatSugarAppVideoFragment target) {
    target.mVideoView = null;
  }
}

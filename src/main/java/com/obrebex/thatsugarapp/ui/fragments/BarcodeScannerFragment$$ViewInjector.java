/*
 * Binds the scanner fragment to its layout. inject stores the scanner surface container in the
 * fragment's field and gives both the close and flash buttons a debouncing listener. Each listener
 * forwards the tapped view to onFlashClick, which tells the buttons apart by id. reset clears only
 * the container field.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;

public class BarcodeScannerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.obrebex.thatsugarapp.ui.fragments.BarcodeScannerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surfaceScanner, "field 'mSurfaceContainer'");
    target.mSurfaceContainer = (FrameLayout) view;
    // Both buttons share one handler, so the tapped view p0 is passed on; without it onFlashClick
    // could not tell close from flash.
    view = finder.findRequiredView(source, R.id.btnClose, "method 'onFlashClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFlashClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnFlash, "method 'onFlashClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFlashClick(p0);
        }
      });
  }

  public static void reset(com.obrebex.thatsugarapp.ui.fragments.BarcodeScannerFragment target) {
    target.mSurfaceContainer = null;
  }
}

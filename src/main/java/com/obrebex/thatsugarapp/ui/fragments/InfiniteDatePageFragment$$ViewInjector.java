/*
 * Binds the day page to its layout: inject stores the required count and suffix text views in the
 * fragment's fields, and reset sets both back to null, which update checks before writing.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;

public class InfiniteDatePageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.obrebex.thatsugarapp.ui.fragments.InfiniteDatePageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTSPCount, "field 'tvTotalTSPCount'");
    target.tvTotalTSPCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTSPPostfix, "field 'tvTSPPostfix'");
    target.tvTSPPostfix = (TextView) view;
  }

  public static void reset(com.obrebex.thatsugarapp.ui.fragments.InfiniteDatePageFragment target) {
    target.tvTotalTSPCount = null;
    target.tvTSPPostfix = null;
  }
}

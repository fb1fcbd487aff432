/*
 * Binds the recent-food list view from the layout to RecentFragment.listRecent; reset sets it back
 * to null.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;

public class RecentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.obrebex.thatsugarapp.ui.fragments.addfood.RecentFragment target, Object source) {
    View view;
    // Fails with an exception if listRecent is missing from the source.
    view = finder.findRequiredView(source, R.id.listRecent, "field 'listRecent'");
    target.listRecent = (ListView) view;
  }

  public static void reset(com.obrebex.thatsugarapp.ui.fragments.addfood.RecentFragment target) {
    target.listRecent = null;
  }
}

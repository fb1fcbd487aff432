/*
 * Binds the FragmentTabHost found under the platform tabhost id to mTabHost, failing if that view
 * is missing. reset sets the field back to null.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;

public class FinderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.obrebex.thatsugarapp.ui.fragments.addfood.FinderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = (FragmentTabHost) view;
  }

  public static void reset(com.obrebex.thatsugarapp.ui.fragments.addfood.FinderFragment target) {
    target.mTabHost = null;
  }
}

/*
 * Binds the three FrameLayouts of the base container layout, looked up by id in source, to the
 * header, container and footer fields. findRequiredView fails at once if an id is missing. reset
 * nulls the fields again.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;

public class BaseContainerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.obrebex.thatsugarapp.ui.fragments.addfood.BaseContainerFragment target, Object source) {
    View view;
    // The description string names the field in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.headerViewContainerFragment, "field 'headerView'");
    target.headerView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.containerNestedFragment, "field 'containerView'");
    target.containerView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.footerViewContainerFragment, "field 'footerView'");
    target.footerView = (FrameLayout) view;
  }

  public static void reset(com.obrebex.thatsugarapp.ui.fragments.addfood.BaseContainerFragment target) {
    target.headerView = null;
    target.containerView = null;
    target.footerView = null;
  }
}

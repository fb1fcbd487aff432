/*
 * Binds MainActivity's toolbar, side-menu list, drawer layout and root container from the given
 * source by view id, and routes item clicks on the menu list to onItemMenuClick. A view missing
 * from the layout makes findRequiredView fail with the quoted field description. reset clears the
 * same four fields.
 */
package com.obrebex.thatsugarapp.ui.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.slidemenu, "field 'mMenuList' and method 'onItemMenuClick'");
    target.mMenuList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the clicked position is passed on; the parent, row view and row id are dropped.
        target.onItemMenuClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.rootContainer, "field 'mRootContainer'");
    target.mRootContainer = (LinearLayout) view;
  }

  /**
   * Clears only the four fields, and the click listener set on the list stays in place.
   */
  public static void reset(MainActivity target) {
    target.mToolbar = null;
    target.mMenuList = null;
    target.mDrawerLayout = null;
    target.mRootContainer = null;
  }
}

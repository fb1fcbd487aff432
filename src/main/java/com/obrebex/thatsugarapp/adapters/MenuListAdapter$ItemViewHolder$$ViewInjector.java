/*
 * Looks up the slide_item_text view and stores it as the holder's name, or clears that field on
 * reset. findRequiredView throws if the layout lacks that id.
 */
package com.obrebex.thatsugarapp.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrebex.thatsugarapp.R;

public class MenuListAdapter$ItemViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, MenuListAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slide_item_text, "field 'name'");
    target.name = (TextView) view;
  }

  public static void reset(MenuListAdapter.ItemViewHolder target) {
    target.name = null;
  }
}

/*
 * Shows a slide menu of headers and items, each stored as a ListMenuItem. Headers and items are
 * two view types, and headers are disabled so they can't be clicked. Views are inflated once per
 * type and recycled, each tagged with an ItemViewHolder that holds its title TextView.
 */
package com.obrebex.thatsugarapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.pojo.ListMenuItem;

public class MenuListAdapter extends ArrayAdapter<ListMenuItem> {

  public MenuListAdapter(Context context) {
    super(context, 0);
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Headers are type 0 and items type 1. Both must stay below getViewTypeCount's 2.
    return getItem(position)
        .isHeader() ? 0 : 1;
  }

  public void addItem(String title) {
    ListMenuItem item = new ListMenuItem(title, false);
    add(item);
  }

  public void addHeader(String title) {
    ListMenuItem item = new ListMenuItem(title, true);
    add(item);
  }

  @Override
  public boolean isEnabled(int position) {
    return !getItem(position)
        .isHeader();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListMenuItem item = getItem(position);
    int layoutRes;
    // The layout is chosen only when inflating. A recycled convertView already matches, because
    // the list reuses views only within the same item view type.
    if (convertView == null) {
      layoutRes = item.isHeader() ? R.layout.slidemenu_header : R.layout.slidemenu_item;
      convertView = LayoutInflater.from(getContext())
          .inflate(layoutRes, null);
      // The holder is created once and kept in the tag, so later binds skip the view lookup.
      convertView.setTag(new ItemViewHolder(convertView));
    }
    ((ItemViewHolder) convertView.getTag()).name.setText(item.getTitle());

    return convertView;
  }

  static class ItemViewHolder {

    @InjectView(R.id.slide_item_text)
    TextView name;

    /**
     * The name field is filled by the generated injector, which throws if slide_item_text is
     * absent from the inflated layout.
     */
    public ItemViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}

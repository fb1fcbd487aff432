/*
 * Lists search results by filling Android's built-in one-line row with each row's ZTITLE column;
 * newView inflates a row only when none can be reused, and bindView then fills it.
 */
package com.obrebex.thatsugarapp.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obrebex.thatsugarapp.ui.activities.BaseActivity;
import com.obrebex.thatsugarapp.utils.CursorUtils;

/**
 * One row a search result, showing the product's title.
 */
public class SearchListAdapter extends CursorAdapter {

  public SearchListAdapter(BaseActivity activity, boolean autoResync) {
    // No cursor is given yet, so the list stays empty until one is set; autoResync becomes
    // CursorAdapter's auto-requery flag.
    super(activity, null, autoResync);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Passing false keeps the row out of parent, since the list view adds it itself.
    return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
  }

  /**
   * Reused rows come here too, so the text is always reset.
   */
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ((TextView) view.findViewById(android.R.id.text1)).setText(CursorUtils.getString(cursor, "ZTITLE"));
  }
}

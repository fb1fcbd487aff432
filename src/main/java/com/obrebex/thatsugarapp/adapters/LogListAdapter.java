/*
 * Binds logged-product rows from a cursor into list_item_log views, showing the product title and
 * the sugar it adds in teaspoons. The cursor starts out null and is supplied later through the
 * CursorAdapter machinery. Backgrounds alternate between two blues by cursor position.
 */
package com.obrebex.thatsugarapp.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.BaseActivity;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;

public class LogListAdapter extends CursorAdapter {

  private BaseActivity mActivity;

  public LogListAdapter(BaseActivity activity, boolean autoResync) {
    super(activity, null, autoResync);
    mActivity = activity;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.list_item_log, parent, false);
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {

    String productTitle = cursor.getString(cursor.getColumnIndex("title"));
    int servingSize = cursor.getInt(cursor.getColumnIndex("serve_size"));
    // serve100 may be stored with a comma as decimal separator, so it is converted to a dot before
    // parsing. Any other non-numeric text throws NumberFormatException.
    float sugar100 =
        Float.parseFloat(CursorUtils.getString(cursor, "serve100").replace(",", "."));
    // Grams of sugar in one serving: a 30 g serving at 10 g per 100 g gives 3.0.
    double sugarPerServe = servingSize * sugar100 / 100.0;
    float servesCount = cursor.getFloat(cursor.getColumnIndex("count"));
    TextView tvProductTitle = (TextView) view.findViewById(R.id.tvLogName);
    TextView tvProductServes = (TextView) view.findViewById(R.id.tvTSPCount);
    int position = cursor.getPosition();
    // Even cursor positions get the darker blue and odd ones the lighter blue, which makes rows
    // alternate.
    view.setBackgroundColor(position % 2 == 0 ? mActivity.getResources()
        .getColor(R.color.background_shape_blue) : mActivity.getResources()
        .getColor(R.color.background_shape_blue_light));
    tvProductTitle.setText(productTitle);
    // Total sugar is rounded to the nearest quarter teaspoon by multiplying by 4, rounding, then
    // dividing by 4f. For example, 1.6 tsp becomes 6.4, rounds to 6, and shows as 1.5.
    float sugarCubes = Math.round((servesCount * sugarPerServe) / Const.SUGAR_PER_TEA_SPOON * 4) / 4f;
    tvProductServes.setText(sugarCubes + " " + "tsp of Sugar");
  }

}

/*
 * Binds recent log rows from a cursor into list_item_log views, showing the product title, how
 * many serves were taken and the teaspoons of sugar. It uses the same row math as the log list,
 * but hides the edit icon and sets a transparent background.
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

public class RecentListAdapter extends CursorAdapter {

  private static final int DISPLAYED_RECENT_COUNT = 50;

  private BaseActivity mActivity;

  public RecentListAdapter(BaseActivity activity, boolean autoResync) {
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
    // A comma decimal separator in serve100 is replaced with a dot before parsing, so a stored
    // value like "4,5" reads as 4.5.
    float sugar100 =
        Float.parseFloat(CursorUtils.getString(cursor, "serve100").replace(",", "."));
    double sugarPerServe = servingSize * sugar100 / 100.0;
    float servesCount = cursor.getFloat(cursor.getColumnIndex("count"));
    TextView tvProductTitle = (TextView) view.findViewById(R.id.tvLogName);
    TextView tvProductServes = (TextView) view.findViewById(R.id.tvTSPCount);
    View ivEdit = view.findViewById(R.id.ivServeEdit);
    // Recent entries can't be edited from this list, so the edit icon is removed from layout
    // entirely rather than just hidden.
    ivEdit.setVisibility(View.GONE);
    view.setBackgroundColor(mActivity.getResources()
        .getColor(android.R.color.transparent));
    tvProductTitle.setText(productTitle);
    // Rounds to the nearest quarter teaspoon: 0.8 tsp times 4 is 3.2, which rounds to 3 and shows
    // as 0.75.
    float sugarCubes = Math.round((servesCount * sugarPerServe / Const.SUGAR_PER_TEA_SPOON) * 4) / 4f;
    // The plural form is used only when count exceeds 1, so 1.0 and 0.5 both read "serve".
    tvProductServes.setText(servesCount + " " + (servesCount > 1
        ? " serves"
        : "serve") + ", " + sugarCubes + " " + "tsp of Sugar");
  }

}

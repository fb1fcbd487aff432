/*
 * Shows product search results for the add-food flow by querying the product content provider
 * through a CursorLoader, whose filter is rebuilt from the latest search text. The parent
 * AddFoodFragment sends text in through onSearch, which stores an escaped copy in mSearchRequest
 * and restarts the loader. onCreateLoader turns that field into a SQL selection, and
 * onLoadFinished hands the cursor to the list adapter and toggles the progress, empty and
 * manual-entry views. Tapping a row opens the product screen and arms a screenshot: onPause
 * captures the parent's view and onDestroyView paints it onto the parent's background view.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.adapters.SearchListAdapter;
import com.obrebex.thatsugarapp.interfaces.OnSearchPerformListener;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.obrebex.thatsugarapp.ui.fragments.ItemFragment1;
import com.obrebex.thatsugarapp.utils.CommonUtils;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;
import com.obrebex.thatsugarapp.views.KeyboardDetectorRelativeLayout;

public class SearchResultsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnSearchPerformListener,
        AdapterView.OnItemClickListener {

    private SearchListAdapter mSearchAdapter;
    /**
     * Starts empty, so the first load runs before any search and matches every title, but
     * onLoadFinished never shows those rows.
     */
    private String mSearchRequest = "";

    private long mSelectedDate;
    /**
     * Set only by a row tap; it makes onPause and onDestroyView carry a snapshot of the parent
     * view across the screen change.
     */
    private boolean useScreenshotOnAnimation;
    /**
     * Holds the bitmap between onPause, which fills it, and onDestroyView, which uses it and
     * clears it.
     */
    private Bitmap screenshot = null;

    @InjectView(R.id.listSearchResults)
    ListView mListSearchResults;
    @InjectView(R.id.tvEmptyView)
    TextView mEmptyView;
    @InjectView(R.id.btnEnterManually)
    Button mBtnEnterManually;
    @InjectView(R.id.progressBar)
    View mProgressBar;
    @InjectView(R.id.root)
    KeyboardDetectorRelativeLayout mKeyboardDetectorRelativeLayout;

    public SearchResultsFragment() {
    }

    /**
     * The date travels in the arguments bundle so it survives fragment recreation; onCreateView
     * reads it back under the same key.
     */
    public static SearchResultsFragment newInstance(long selectedDate) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putLong("param_log_date", selectedDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.fragment_search, container, false);

        // Resize mode shrinks the window to the space above the soft keyboard, so the list and
        // button are not covered by it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ButterKnife.inject(this, v);
        Bundle args = getArguments();
        if (args != null) {
            mSelectedDate = args.getLong("param_log_date");
        }

        // A null adapter means this is the first view for this instance, so the adapter is created
        // and the loader started. A kept adapter means the view was rebuilt on the same instance,
        // so the old empty state is hidden and the existing loader is forced to reload with the
        // current mSearchRequest.
        if (mSearchAdapter == null) {
            mSearchAdapter = new SearchListAdapter(mActivity, false);
            getLoaderManager().initLoader(Const.LoaderId.SEARCH, null, this);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mBtnEnterManually.setVisibility(View.GONE);

            getLoaderManager().getLoader(Const.LoaderId.SEARCH).forceLoad();
        }

        mListSearchResults.setAdapter(mSearchAdapter);
        // Row taps come back to onItemClick. The parent cast below requires this fragment to be
        // hosted inside an AddFoodFragment.
        mListSearchResults.setOnItemClickListener(this);
        ((AddFoodFragment) getParentFragment()).setOnSearchPerformListener(this);

        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final String SELECTION;
        // Each whitespace-separated word becomes its own LIKE term joined with AND, so every word
        // must appear in the title, in any order. For example, "green apple" gives ZTITLE LIKE
        // '%%green%%' AND ZTITLE LIKE '%%apple%%' AND, followed by the fixed filters. An empty
        // request splits into one empty word, which gives a '%%%%' term that matches every title.
        String[] splittedSearchRequest = mSearchRequest.split("\\s");
        StringBuilder sb = new StringBuilder();
        for (String s : splittedSearchRequest) {
            sb.append("ZTITLE")
                    .append(" LIKE '%%").append(s).append("%%' AND ");
        }
        // The search terms are followed by fixed row filters on the listed columns. These include
        // rejecting the literal texts \N and NULL and requiring ZSERVE above 0.0. The trailing
        // GROUP BY ZTITLE is carried inside the selection string and keeps one row per title.
        SELECTION = sb.toString()
                + "ZSHOW_IN_HC" + "=1 AND " +
                "ZSTATE" + "=3 AND " +
                " IFNULL(" + "ZSERVE" + ", '') AND " +
                "ZNIP_TYPE" + " != 2 AND " +
                "ZNIP_TYPE" + " != 3 AND " +
                "ZNIP_TYPE" + " != 0 AND " +
                "ZFOODGROUP" + " NOT IN ('010105', '050104', '050605', '090101', '090109', " +
                "'090205', '09050102', '0905010304', '09050105', '09050107', '090502', '09050401', " +
                "'090506', '11060206', '130107', '1509', '16') AND " +
                "ZFOODGROUP" + " != '\\N' AND " +
                "ZFOODGROUP" + " != 'NULL' AND " +
                "ZSERVE_100" + " != '\\N' AND " +
                "ZSERVE_100" + " != 'NULL' AND " +
                "ZSERVE" + " != '\\N' AND " +
                "ZSERVE" + " != 'NULL' AND " +
                "ZSERVE" + " > 0.0 AND " +
                "ZNIP_TYPE" + " != '\\N' AND " +
                "ZNIP_TYPE" + " != 'NULL' " +
                "GROUP BY " + "ZTITLE";
        final String[] PROJECTION = {
                "_id",
                "ZPRODUCT_ID",
                "ZTITLE",
                "ZSERVE",
                "ZSUGAR_SERVE",
        };
        // No arguments are bound because the values are written straight into SELECTION, which is
        // why onSearch doubles single quotes.
        final String[] SELECTION_ARGS = {};
        // Shown here because both initLoader and restartLoader come through this method;
        // onLoadFinished hides it again.
        mProgressBar.setVisibility(View.VISIBLE);

        return new CursorLoader(mActivity, SAContentProvider.CONTENT_PRODUCT_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, "ZTITLE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mProgressBar.setVisibility(View.GONE);
        // Both views are shown unless the search text is non-empty and returned rows. "apple" with
        // 0 rows shows them, "apple" with 5 rows hides them, and the initial empty request always
        // shows them.
        mEmptyView.setVisibility(data.getCount() > 0 && !TextUtils.isEmpty(mSearchRequest) ? View.GONE : View.VISIBLE);
        mBtnEnterManually.setVisibility(data.getCount() > 0 && !TextUtils.isEmpty(mSearchRequest) ? View.GONE : View.VISIBLE);
        // With an empty request the match-all cursor is not given to the adapter, so the list
        // keeps whatever cursor it already had.
        if (!TextUtils.isEmpty(mSearchRequest)) {
            mSearchAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is releasing.
        mSearchAdapter.swapCursor(null);
    }

    @Override
    public void onSearch(String foodName) {
        // Doubling single quotes keeps the text valid inside the quoted LIKE literal: O'Brien
        // becomes O''Brien.
        mSearchRequest = foodName.replace("'", "''");
        getLoaderManager().restartLoader(Const.LoaderId.SEARCH, null, this);
    }

    @OnClick(R.id.btnEnterManually)
    public void onClick(View v) {
        AddFoodFragment parent = (AddFoodFragment) getParentFragment();
        // Clears the parent's back stack first, then swaps in FinderFragment on its manual tab
        // with the same log date.
        parent.clearBackStack();
        parent.replaceFragment(FinderFragment.newInstance(mSelectedDate, FinderFragment.TAB_MANUAL), false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before navigating so that the onPause caused by the replacement takes a screenshot.
        useScreenshotOnAnimation = true;
        Cursor cursor = mSearchAdapter.getCursor();
        // Moves the adapter's cursor to the tapped row so the column reads below come from that
        // row.
        cursor.moveToPosition(position);


        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, because its window token is needed
        // for the call.
        if (getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        int productId = CursorUtils.getInt(cursor, "ZPRODUCT_ID");
        String productName = CursorUtils.getString(cursor, "ZTITLE");
        float selectedServingSize = CursorUtils.getFloat(cursor, "ZSERVE");
        // Opens the item screen through the activity, not the parent fragment, passing the row's
        // product id, title, serving size and the log date.
        mActivity.replaceFragment(ItemFragment1.newInstance(productId, productName, selectedServingSize, mSelectedDate, false), true, true);
    }


    @Override
    public void onPause() {

        if (useScreenshotOnAnimation) {
            // Captures the parent fragment's whole view, not just this list, while it is still
            // intact.
            screenshot = loadBitmapFromView(getParentFragment().getView());
        }


        // Hides the keyboard on every pause, not only after a row tap.
        CommonUtils.hideSoftKeyboard(mActivity);

        super.onPause();
    }

    public static Bitmap loadBitmapFromView(View v) {

        // Allocates 4 bytes per pixel, so a 1080x1920 view takes about 8.3 MB. createBitmap
        // rejects a zero width or height, so the view must already be measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at the origin with its current size, so draw paints it from the
        // bitmap's top-left corner.
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(canvas);
        return bitmap;
    }
    @Override
    public void onDestroyView() {
        // Runs after onPause in the fragment lifecycle, so the screenshot is already taken. The
        // parent's background view is shown with it as a backdrop while this view is torn down,
        // and the field is then cleared to drop the bitmap.
        if (useScreenshotOnAnimation) {
            BitmapDrawable bd = new BitmapDrawable(screenshot);
            View background = getParentFragment().getView().findViewById(R.id.background);
            background.setVisibility(View.VISIBLE);
            background.setBackgroundDrawable(bd);
            screenshot = null;
        }
        super.onDestroyView();
    }

}

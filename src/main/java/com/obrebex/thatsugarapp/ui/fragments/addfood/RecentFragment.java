/*
 * Lists earlier log entries, newest first, through a CursorLoader on the log content URI, with the
 * adapter refilled as the loader delivers cursors. Tapping a row reads its log id, product id and
 * title from the adapter's cursor and replaces the screen with ItemFragment1 for the selected
 * date. After a tap, onPause captures the grandparent fragment's view as a bitmap. onDestroyView
 * then installs that bitmap as the same view's background, so the two hooks share screenshot and
 * the flag.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.adapters.RecentListAdapter;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.obrebex.thatsugarapp.ui.fragments.ItemFragment1;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;

/**
 * Fragment with recent food view
 */
public class RecentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    @InjectView(R.id.listRecent) ListView listRecent;

    private RecentListAdapter mRecentAdapter;
    private long mSelectedDate;
    /**
     * Set true in onItemClick; while true, onPause and onDestroyView perform the screenshot steps.
     */
    private boolean useScreenshotOnAnimation;
    private Bitmap screenshot = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent, container, false);
        ButterKnife.inject(this, v);

        Bundle args = getArguments();
        if (args != null) {
            mSelectedDate = args.getLong("param_log_date");
        }

        // The adapter field outlives the view. The first creation starts the loader; a later view
        // re-creation, such as returning from the item screen, forces a reload on the existing
        // loader instead.
        if (mRecentAdapter == null) {
            mRecentAdapter = new RecentListAdapter(mActivity, false);
            getLoaderManager().initLoader(Const.LoaderId.RECENT, null, this);
        } else {
            getLoaderManager().getLoader(Const.LoaderId.RECENT).forceLoad();
        }

        listRecent.setAdapter(mRecentAdapter);
        listRecent.setOnItemClickListener(this);

        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The log's own id is aliased to logId so onItemClick can read it apart from _id.
        String[] PROJECTION = {"Logs._id AS logId", "_id", "product_id", "title", "serve100", "serve_size", "count", "date"};
        // Passed as the selection text with no selection arguments.
        String SELECTION = "GROUP BY title";

        Uri uri = SAContentProvider.CONTENT_LOG_URI;

        return new CursorLoader(mActivity, uri, PROJECTION, SELECTION, null, "date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor stays owned by the loader, which releases it.
        mRecentAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mRecentAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        useScreenshotOnAnimation = true;
        Cursor cursor = mRecentAdapter.getCursor();
        // Adapter positions map one-to-one to cursor rows.
        cursor.moveToPosition(position);

        int logId = CursorUtils.getInt(cursor, "logId");
        int productId = CursorUtils.getInt(cursor, "product_id");
        String productName = CursorUtils.getString(cursor, "title");

        mActivity.replaceFragment(ItemFragment1.newInstance(logId, productId, productName, mSelectedDate, false), true, true);
    }

    @Override
    public void onPause() {
        // Captured before super.onPause, while the grandparent view is still drawn.
        if(useScreenshotOnAnimation)
            screenshot = loadBitmapFromView(getParentFragment().getParentFragment().getView());
        super.onPause();
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size. A zero width or height
     * makes createBitmap throw. The layout call places the view at (0,0) with its current size.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDestroyView() {
        if(useScreenshotOnAnimation) {
            // The snapshot becomes the grandparent view's background, and the field is cleared so
            // the bitmap is not held afterwards.
            BitmapDrawable drawable = new BitmapDrawable(screenshot);
            getParentFragment().getParentFragment().getView().setBackgroundDrawable(drawable);
            screenshot = null;
        }
        super.onDestroyView();
    }
}

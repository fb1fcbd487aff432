/*
 * Wraps each view that the given adapter makes in a horizontal row holding that view and a strip
 * of text buttons, one per item the menu creator added, hidden until the row is swiped. A
 * horizontal drag past the touch slop, measured from the touch-down point, shows the strip when
 * leftward and hides it when rightward, then cancels the list's own handling of the gesture.
 * Tapping a button passes the row position, menu and button index to the listener, and the strip
 * hides again when there is no listener or it returns false.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the swipe menu library (not served by any registry): a ListView whose rows show
 * the menu that the creator made when swiped to the left. A tap on a menu item calls the
 * listener; when it answers false the menu closes.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private float mDownX, mDownY;
    private int mTouchPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // In this stub the strip appears or disappears at once, with no sliding that
                // follows the finger and no animation, unlike the library's SwipeMenuListView.
                if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    View row = getChildAt(mTouchPosition - getFirstVisiblePosition());
                    if (row instanceof RowLayout) {
                        ((RowLayout) row).setMenuOpen(dx < 0);
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view, then the menu that a left swipe shows. */
    private class RowLayout extends LinearLayout {
        final LinearLayout mMenuView;
        final SwipeMenu mMenu;
        int mPosition;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            mMenu = new SwipeMenu(context);
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = mMenu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackgroundDrawable(item.background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                            setMenuOpen(false);
                        }
                    }
                });
                mMenuView.addView(button, new LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mMenuView.setVisibility(GONE);
        }

        void bind(View content, int position) {
            mPosition = position;
            if (getChildCount() == 0 || getChildAt(0) != content) {
                removeAllViews();
                addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setMenuOpen(false);
        }

        void setMenuOpen(boolean open) {
            mMenuView.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /** Wraps each of the adapter's rows in a RowLayout; everything else is the adapter's. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            View content = mAdapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, row);
            row.bind(content, position);
            return row;
        }

        @Override public boolean areAllItemsEnabled() { return mAdapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return mAdapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { mAdapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { mAdapter.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return mAdapter.getCount(); }
        @Override public Object getItem(int position) { return mAdapter.getItem(position); }
        @Override public long getItemId(int position) { return mAdapter.getItemId(position); }
        @Override public boolean hasStableIds() { return mAdapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return 0; }
        @Override public int getViewTypeCount() { return 1; }
        @Override public boolean isEmpty() { return mAdapter.isEmpty(); }
    }
}

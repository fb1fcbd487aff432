/*
 * Shows Recent and Manual tabs in a FragmentTabHost that keeps the tab fragments in the child
 * fragment manager, and opens on the tab chosen by the arguments. Both tabs get the same argument
 * bundle, which carries the log date. Its options menu has a scan action that opens the barcode
 * scanner through the activity for the same date. On resume it hides a view with id background in
 * the parent fragment, so it must be nested in a parent whose view has one.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.fragments.BarcodeScannerFragment;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;

/**
 * Display recent and manual tabs.
 */
public class FinderFragment extends BaseFragment {

    public static final String PARAM_SELECTED_TAB = "param_selected_tab";

    /**
     * Tab indexes follow the addTab order below: Recent is added first, Manual second.
     */
    public static final int TAB_RECENT = 0;
    public static final int TAB_MANUAL = 1;

    private long mSelectedDate;
    @InjectView(android.R.id.tabhost)FragmentTabHost mTabHost;

    public FinderFragment() {}

    public static FinderFragment newInstance(long logDate, int selectedTab) {
        FinderFragment f = new FinderFragment();
        Bundle args = new Bundle();
        args.putLong(AddFoodFragment.PARAM_LOG_DATE,logDate);
        args.putInt(PARAM_SELECTED_TAB,selectedTab);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items put there by others before adding the finder menu.
        menu.clear();
        inflater.inflate(R.menu.finder_menu,menu);
        // A custom action view takes the click itself, so the scan press goes to this listener and
        // not through menu item selection.
        TextView tv = (TextView)LayoutInflater.from(mActivity).inflate(R.layout.textview_menu_item_scan,null);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.replaceFragment(BarcodeScannerFragment.newInstance(mSelectedDate), true, true);
            }
        });
        MenuItemCompat.setActionView(menu.findItem(R.id.scan),tv);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_finder, container, false);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ButterKnife.inject(this, v);

        // Initialize Tab
		mTabHost.setup(mActivity,getChildFragmentManager(),R.id.realtabcontent);

        int selectedTab = TAB_RECENT;

        // getInt gives 0 for a missing key, which is TAB_RECENT, the same as with no arguments.
        Bundle args = getArguments();
        if (args != null){
            mSelectedDate = args.getLong(AddFoodFragment.PARAM_LOG_DATE);
            selectedTab = args.getInt(PARAM_SELECTED_TAB);
        }

        // The bundle, which may be null, becomes the arguments of each tab fragment.
        mTabHost.addTab(createTab(mActivity, R.color.pink, R.string.tab_recent), RecentFragment.class, args);
        mTabHost.addTab(createTab(mActivity, R.color.background_shape_blue_light, R.string.tab_manual), ManualFragment.class, args);
        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        // For example, newInstance(date, TAB_MANUAL) passes 1 here and shows ManualFragment.
        setCurrentTab(selectedTab);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws if there is no parent fragment, or no background view in it.
        getParentFragment().getView().findViewById(R.id.background).setVisibility(View.GONE);
    }

    public void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }

    /**
     * The label text doubles as the tab tag. Each call loads the typeface from the asset path
     * named by the string resource, and colours only the text view's background.
     */
    public TabHost.TabSpec createTab(Context context, int backgroundColor, int textResourceId) {
        final String text = getString(textResourceId);
        TabHost.TabSpec spec = mTabHost.newTabSpec(text);
        final View v = LayoutInflater.from(context).inflate(R.layout.tab, null);
        TextView tv = (TextView)v.findViewById(R.id.tvTabText);
        tv.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.font_source_sans_pro_bold)));
        tv.setText(text);
        tv.setBackgroundColor(getResources().getColor(backgroundColor));
        return spec.setIndicator(v);
    }
}

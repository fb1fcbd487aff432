/*
 * A container screen that puts a search bar in the header above a nested child, which shows either
 * the Finder tabs or the search results for the log date passed in. Typing non-empty text swaps in
 * SearchResultsFragment (once, with back stack and animation) and passes the whole text to the
 * search listener. The Cancel button hides the keyboard, goes back and clears the text. Cancel is
 * enabled only while search results are the shown child, and both replaceFragment and doBack keep
 * it that way.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.interfaces.OnSearchPerformListener;
import com.obrebex.thatsugarapp.utils.CommonUtils;

/**
 * Container fragment - handles navigation between Finder and SearchResults
 */
public class AddFoodFragment extends BaseContainerFragment implements TextWatcher{

    /**
     * Argument keys; FinderFragment reads PARAM_LOG_DATE under the same key.
     */
    public static final String PARAM_LOG_DATE = "param_log_date";
    public static final String PARAM_OPEN_SEARCH = "param_open_search";

    /**
     * The log date from the arguments; it stays 0 when there are no arguments, and getLong also
     * gives 0 when the key is missing.
     */
    private long mSelectedDate;

    private ImageView ivClearSearch;
    private OnSearchPerformListener mOnSearchPerformListener;
    private Button btnCancel;

    public AddFoodFragment() {
    }

    /**
     * Stores only the date, so PARAM_OPEN_SEARCH is absent and reads as false, which opens the
     * Finder.
     */
    public static AddFoodFragment newInstance(long logDate) {
        AddFoodFragment f = new AddFoodFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_LOG_DATE,logDate);
        f.setArguments(args);
        return f;
    }

    /**
     * Reuses the bundle built by the one-argument factory and adds the flag to it.
     */
    public static AddFoodFragment newInstance(long logDate, boolean openSearch) {
        AddFoodFragment f = newInstance(logDate);
        Bundle args = f.getArguments();
        args.putBoolean(PARAM_OPEN_SEARCH,openSearch);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super inflates the base layout and binds the header frame, which addHeaderView below
        // needs.
        final View v = super.onCreateView(inflater, container,savedInstanceState);
        final View searchView = inflater.inflate(R.layout.layout_header_finder,container,false);

        Bundle args = getArguments();
        if (args != null) {
            mSelectedDate = args.getLong(PARAM_LOG_DATE);
        }

        setupSearchView(searchView);
        addHeaderView(searchView);

        // Adds a first child only when none exists, so a child restored by the child fragment
        // manager is kept. It is added without back stack, so back from it finds nothing to pop
        // and leaves the container.
        if (getChildFragmentManager().findFragmentById(R.id.containerNestedFragment) == null) {
            // For example, newInstance(date, true) starts on search results and newInstance(date)
            // starts on the Recent tab.
            if (getArguments().getBoolean(PARAM_OPEN_SEARCH, false ))
                replaceFragment(SearchResultsFragment.newInstance(mSelectedDate),false,false);
            else
                replaceFragment(FinderFragment.newInstance(mSelectedDate, FinderFragment.TAB_RECENT), false, false);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registers this fragment as the text watcher, so each edit reaches onTextChanged.
     */
    private void setupSearchView(final View searchRoot) {
        final EditText etSearch = (EditText) searchRoot.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);

        ivClearSearch = (ImageView)searchRoot.findViewById(R.id.ivClearSearch);
        btnCancel = (Button)searchRoot.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text after going back fires onTextChanged with an empty text, which
                // only hides the clear icon and starts no search.
                CommonUtils.hideSoftKeyboard(mActivity);
                doBack();
                etSearch.setText("");
            }
        });

        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leaves the shown child in place; onTextChanged only hides this icon.
                etSearch.setText("");
            }
        });
    }

    /**
     * The listener must be set before the first non-empty text is typed, since onTextChanged calls
     * it without a check.
     */
    public void setOnSearchPerformListener(OnSearchPerformListener listener) {
        mOnSearchPerformListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole text counts, so a deletion that leaves text searches for what is left.
        ivClearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        if (s.length() > 0 ) {
            // Typing "ap": "a" replaces the Finder with results (on the back stack), then "ap"
            // finds results already current and only calls onSearch("ap"). replaceFragment runs
            // its transaction at once, so the new results fragment exists before onSearch.
            if ( !(getCurrentFragment() instanceof  SearchResultsFragment))
                replaceFragment(SearchResultsFragment.newInstance(mSelectedDate), true, true);
            mOnSearchPerformListener.onSearch(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        // Sets Cancel before the swap: enabled for search results and disabled for any other
        // child.
        btnCancel.setEnabled( fragment instanceof SearchResultsFragment);
        super.replaceFragment(fragment, addToBackStack, animate);
    }

    @Override
    public void doBack() {
        // Read before super.doBack: its child pop runs later, and with nothing to pop this
        // container leaves the activity at once, after which its child manager can't be reached.
        btnCancel.setEnabled( !(getCurrentFragment() instanceof SearchResultsFragment));
        // From search results, back returns to the child before them, so Cancel is disabled. From
        // any other child it is enabled.
        super.doBack();
    }
}

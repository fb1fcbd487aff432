/*
 * Binds the search screen's views from a layout or view source into SearchResultsFragment's
 * fields, and wires the manual-entry button to the fragment's onClick handler. reset clears those
 * same fields again. Each lookup uses the required-view finder, so a missing id fails at bind time
 * with the quoted field description instead of leaving a null field.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.views.KeyboardDetectorRelativeLayout;

public class SearchResultsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchResultsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listSearchResults, "field 'mListSearchResults'");
    target.mListSearchResults = (ListView) view;
    view = finder.findRequiredView(source, R.id.tvEmptyView, "field 'mEmptyView'");
    target.mEmptyView = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnEnterManually, "field 'mBtnEnterManually' and method 'onClick'");
    target.mBtnEnterManually = (Button) view;
    // The debouncing listener filters rapid repeat taps, then passes the clicked view on to
    // target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    // There is no cast here because the field is declared as a plain View.
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.root, "field 'mKeyboardDetectorRelativeLayout'");
    target.mKeyboardDetectorRelativeLayout = (KeyboardDetectorRelativeLayout) view;
  }

  public static void reset(SearchResultsFragment target) {
    target.mListSearchResults = null;
    target.mEmptyView = null;
    target.mBtnEnterManually = null;
    target.mProgressBar = null;
    target.mKeyboardDetectorRelativeLayout = null;
  }
}

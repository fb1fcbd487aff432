/*
 * Fills the book page of the about pager with two HTML string resources, each rendered to styled
 * text with tappable links, and on resume hides the host's back button. It never sets the toolbar
 * title itself; in AboutTest the title still names this page after a pause and resume.
 */
package com.obrebex.thatsugarapp.ui.fragments.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;

public class AboutThatSugarBookFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_about_that_sugar_book, container, false);
        TextView tvContent1 = (TextView) v.findViewById(R.id.tvContent1);
        TextView tvContent2 = (TextView) v.findViewById(R.id.tvContent2);
        // Each text view needs its own movement method; links in a view without one would show but
        // not react to taps.
        tvContent1.setText(Html.fromHtml(getString(R.string.about_book_content_1)));
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent2.setText(Html.fromHtml(getString(R.string.about_book_content_2)));
        tvContent2.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @Override
    public void onResume() {
        // Like the other about pages, it hides the back button on resume.
        super.onResume();
        ((MainActivity)mActivity).setBackButtonVisible(false);
    }
}

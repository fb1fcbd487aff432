/*
 * Builds a page from the disclaimer2 layout, whose single text view shows an HTML string resource
 * with tappable links; it changes nothing on the toolbar or the host activity.
 */
package com.obrebex.thatsugarapp.ui.fragments.disclaimer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;

/**
 * Second disclaimer page.
 */
public class DisclaimerContent2Fragment extends BaseFragment {

    /**
     * Takes and sets no arguments, so a fresh instance matches one the framework recreates through
     * the default constructor.
     */
    public static DisclaimerContent2Fragment newInstance() {
        return new DisclaimerContent2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_disclaimer2, container, false);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tvContent);
        tvContent.setText(Html.fromHtml(getString(R.string.disclaimer_content_2)));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}

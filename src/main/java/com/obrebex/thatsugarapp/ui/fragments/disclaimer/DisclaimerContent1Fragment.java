/*
 * Renders the first disclaimer page, an intro paragraph, five list items and a closing paragraph,
 * each from a string resource parsed as HTML. Views are bound first, then each is filled, and only
 * the closing paragraph is made to respond to link taps.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;

public class DisclaimerContent1Fragment extends BaseFragment {

    @InjectView(R.id.tvContent1)
    protected TextView mTvContent1;

    @InjectView(R.id.tvContent2)
    protected TextView mTvContent2;

    @InjectView(R.id.tvLi1)
    protected TextView mTvLi1;

    @InjectView(R.id.tvLi2)
    protected TextView mTvLi2;

    @InjectView(R.id.tvLi3)
    protected TextView mTvLi3;

    @InjectView(R.id.tvLi4)
    protected TextView mTvLi4;

    @InjectView(R.id.tvLi5)
    protected TextView mTvLi5;

    public static DisclaimerContent1Fragment newInstance() {
        DisclaimerContent1Fragment f = new DisclaimerContent1Fragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with the activity's inflater and attached to no parent; the pager
        // adds the returned view itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_disclaimer1, container, false);
        ButterKnife.inject(this, rootView);
        // Parsing the resource as HTML keeps markup such as bold text or links in the strings as
        // styled text rather than literal tags.
        mTvContent1.setText(Html.fromHtml(getString(R.string.disclaimer_content_1_1)));
        mTvLi1.setText(Html.fromHtml(getString(R.string.disclaimer_content_1_li_1)));
        mTvLi2.setText(Html.fromHtml(getString(R.string.disclaimer_content_1_li_2)));
        mTvLi3.setText(Html.fromHtml(getString(R.string.disclaimer_content_1_li_3)));
        mTvLi4.setText(Html.fromHtml(getString(R.string.disclaimer_content_1_li_4)));
        mTvLi5.setText(Html.fromHtml(getString(R.string.disclaimer_content_1_li_5)));
        mTvContent2.setText(Html.fromHtml(getString(R.string.disclaimer_content_1_2)));
        // Without a link movement method, links in this paragraph would be drawn but would not
        // react to taps.
        mTvContent2.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}

/*
 * Inflates the challenge info layout and fills its single text view with an HTML string resource
 * rendered to styled text.
 */
package com.obrebex.thatsugarapp.ui.fragments.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;

/**
 * The page of the challenge prompt's and info's pagers: what the challenge asks.
 */
public class SugarChallengeInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_sugar_challenge_info, container, false);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        // Unlike the credits and disclaimer pages, no link movement method is set here, so any
        // links in this text show but do not respond to taps.
        tvContent.setText(Html.fromHtml(getString(R.string.sugar_challenge_info_content)));
        return v;
    }
}

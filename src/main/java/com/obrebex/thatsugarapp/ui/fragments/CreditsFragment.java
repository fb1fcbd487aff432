/*
 * Shows the credits as an HTML string resource rendered to styled text whose links respond to
 * taps. On each resume it sets the toolbar title to the credits title and hides the back button,
 * which requires the host attached in BaseFragment to be a MainActivity.
 */
package com.obrebex.thatsugarapp.ui.fragments;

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

public class CreditsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_credits, container, false);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        // Without the link movement method the rendered links would show but not respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(Html.fromHtml(getString(R.string.credits_content)));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)mActivity).setToolbarTitle(getString(R.string.title_credits));
        ((MainActivity)mActivity).setBackButtonVisible(false);
    }
}

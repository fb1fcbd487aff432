/*
 * Shows the terms-and-conditions text in one of two modes chosen by the caller through
 * newInstance. In accept mode the toolbar is hidden and an accept button is shown; in read-only
 * mode an image is shown instead. The flags travel in the arguments bundle and are read back into
 * fields in onCreateView, and the back-button flag is applied to the activity on each onResume.
 * Pressing accept records acceptance in Prefs and replaces this screen with the disclaimer
 * container.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.disclaimer.DisclaimerContainerFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

public class TermsFragment extends BaseFragment {
    private static final String ARG_SHOW_BACK_BUTTON = "arg_show_back_button";
    private static final String ARG_SHOW_ACCEPT_BUTTON = "arg_show_accept_button";

    @InjectView(R.id.tvContent)
    protected TextView mTvContent;

    @InjectView(R.id.image)
    protected ImageView mImage;

    @InjectView(R.id.btnAccept)
    protected Button mBtnAccept;

    /**
     * Both default to false and stay false when no arguments were set, which gives the read-only
     * mode with no back button.
     */
    private boolean mShowBackButton, mShowAcceptButton;

    public static TermsFragment newInstance(boolean showBackButton, boolean showAcceptButton) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton);
        args.putBoolean(ARG_SHOW_ACCEPT_BUTTON, showAcceptButton);

        TermsFragment f = new TermsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_terms, container, false);
        ButterKnife.inject(this, rootView);

        Bundle args = getArguments();
        if (args != null) {
            mShowBackButton = args.getBoolean(ARG_SHOW_BACK_BUTTON);
            mShowAcceptButton = args.getBoolean(ARG_SHOW_ACCEPT_BUTTON);
        }

        // Exactly one of the button and the image is visible, and GONE also frees the layout space
        // of the hidden one.
        if (mShowAcceptButton) {
            ((MainActivity)mActivity).setToolbarVisibility(View.GONE);
            mBtnAccept.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
        } else {
            mBtnAccept.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
        }

        // fromHtml turns the markup in the string resource into styled text; no movement method is
        // set here, unlike the about screens.
        mTvContent.setText(Html.fromHtml(getString(R.string.terms_content)));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)mActivity).setToolbarTitle(getString(R.string.terms_and_conditions));
        ((MainActivity)mActivity).setBackButtonVisible(mShowBackButton);
    }

    @OnClick(R.id.btnAccept)
    protected void onClickOk() {
        // Stores true under this exact key, so any code that reads the acceptance flag must use
        // the same spelling.
        Prefs.put(mActivity, "are_terms_and_conditions_accepter", true);
        mActivity.replaceFragment(DisclaimerContainerFragment.newInstance(false, true), false, true);
    }
}

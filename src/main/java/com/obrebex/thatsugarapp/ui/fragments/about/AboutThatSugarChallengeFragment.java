/*
 * Shows the challenge text, an HTML string with tappable links, and hides the activity's back
 * button each time it resumes. The toolbar title is set only when the fragment was made by
 * newInstance(true). A plain constructor call, as in the film-and-book pager, leaves the arguments
 * null and the title to the host.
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

public class AboutThatSugarChallengeFragment extends BaseFragment {
    /**
     * Read in onResume with a default of false, so a bundle without this key behaves like
     * updateTitle false.
     */
    private static final String ARG_UPDATE_TITLE = "update_title";

    public static AboutThatSugarChallengeFragment newInstance(boolean updateTitle) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_UPDATE_TITLE, updateTitle);

        AboutThatSugarChallengeFragment f = new AboutThatSugarChallengeFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_about_that_sugar_challenge, container, false);
        TextView tvContent = (TextView)v.findViewById(R.id.tvContent);
        // Setting the movement method before the text still works, because it applies to whatever
        // text the view holds later.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(Html.fromHtml(getString(R.string.content_mai_wiru)));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)mActivity).setBackButtonVisible(false);

        Bundle args = getArguments();
        if (args != null) {
            if (args.getBoolean(ARG_UPDATE_TITLE, false)) {
                ((MainActivity)mActivity).setToolbarTitle(getString(R.string.title_the_mai_wiru_foundation));
            }
        }


    }
}

/*
 * Describes the film. It loads the video's preview image from YouTube's thumbnail service, fills
 * two HTML text blocks with tappable links, and on the button tap passes the video's watch address
 * to whatever app handles ACTION_VIEW. One constant video id feeds both the image address and the
 * watch address, so changing it keeps the two in step.
 */
package com.obrebex.thatsugarapp.ui.fragments.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;
import com.squareup.picasso.Picasso;

public class AboutThatSugarFilmFragment extends BaseFragment {
    private static final String YOUTUBE_VIDEO_ID = "6uaWekLrilY";

    @InjectView(R.id.ivVideoPreview)
    protected ImageView mIvVideoPreview;

    @InjectView(R.id.tvContent1)
    protected TextView mTvContent1;

    @InjectView(R.id.tvContent2)
    protected TextView mTvContent2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_about_that_sugar_film, container, false);
        ButterKnife.inject(this, v);

        // Picasso fetches the image off the main thread and sets it once loaded; until then, or if
        // the download fails, the view keeps its layout state.
        Picasso.with(getActivity()).load("http://img.youtube.com/vi/" + YOUTUBE_VIDEO_ID + "/0.jpg").into(mIvVideoPreview);
        mTvContent1.setText(Html.fromHtml(getString(R.string.about_that_sugar_film_content1)));
        mTvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent2.setText(Html.fromHtml(getString(R.string.about_that_sugar_film_content2)));
        mTvContent2.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)mActivity).setBackButtonVisible(false);
    }

    @OnClick(R.id.btnGoToVideo)
    protected void onClick() {
        // A view intent lets the system pick a browser or video app; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + YOUTUBE_VIDEO_ID)));
    }
}

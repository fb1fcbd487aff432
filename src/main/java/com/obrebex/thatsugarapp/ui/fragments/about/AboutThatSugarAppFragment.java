/*
 * Presents the app's about screen: a bundled intro video first shown as a still thumbnail, plus
 * two HTML text blocks with tappable links. onCreateView takes a frame from the raw video resource
 * for the thumbnail. The play handler swaps the thumbnail and button out for the playing video.
 * onResume scrolls to the top, sets the title and hides the back button, and onPause pauses
 * playback and shows the back button again, so the two form a pair.
 */
package com.obrebex.thatsugarapp.ui.fragments.about;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;

import java.io.IOException;

public class AboutThatSugarAppFragment extends BaseFragment {
    @InjectView(R.id.videoView)
    VideoView mVideoView;

    @InjectView(R.id.ivThumbnail)
    ImageView mIvThumbnail;

    @InjectView(R.id.btnPlayVideo)
    ImageButton mBtnPlayVideo;

    @InjectView(R.id.tvContent1)
    TextView mTvContent1;

    @InjectView(R.id.tvContent2)
    TextView mTvContent2;

    @InjectView(R.id.scrollView)
    ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_about, container, false);
        ButterKnife.inject(this, v);

        // The android.resource URI names the raw resource by package and numeric id, which lets
        // media APIs open a file packed inside the app.
        Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro_video);

        // Set thumbnail
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mActivity, videoUri);
        // Time is in microseconds, so 10000 asks for 10 ms into the video; OPTION_PREVIOUS_SYNC
        // takes the nearest sync frame at or before that point.
        Bitmap bitmap = retriever.getFrameAtTime(10000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        // A failing release is only logged, and the thumbnail is still set from the frame already
        // taken.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        mIvThumbnail.setImageDrawable(drawable);

        mTvContent1.setText(Html.fromHtml(getString(R.string.about_that_sugar_app_content_1)));
        // Without the link movement method, the anchors produced by fromHtml would render but not
        // respond to taps.
        mTvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent2.setText(Html.fromHtml(getString(R.string.about_that_sugar_app_content_2)));
        mTvContent2.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    @OnClick(R.id.btnPlayVideo)
    protected void onClick() {
        MediaController mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(mVideoView);

        Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro_video);

        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(videoUri);

        // GONE removes the thumbnail and the button from layout, so the video view can be seen
        // while it plays.
        mIvThumbnail.setVisibility(View.GONE);
        mBtnPlayVideo.setVisibility(View.GONE);
        mVideoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the scroll until the queued layout pass has run, so fullScroll works on
        // measured content; smooth scrolling is switched off around it so the jump to the top is
        // instant.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.setSmoothScrollingEnabled(false);
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                mScrollView.setSmoothScrollingEnabled(true);
            }
        });

        ((MainActivity)mActivity).setBackButtonVisible(false);
        ((MainActivity)mActivity).setToolbarTitle(getString(R.string.title_about));
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
        ((MainActivity)mActivity).setBackButtonVisible(true);
    }
}

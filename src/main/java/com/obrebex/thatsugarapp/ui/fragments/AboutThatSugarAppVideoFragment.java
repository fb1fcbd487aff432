/*
 * Plays a video stored in the app's raw resources, with on-screen playback controls, and then
 * moves on to the terms screen. onCreateView binds the views, anchors a MediaController to the
 * video view and sets the video URI. onResume starts playback, shows the video and controls and
 * lets the sensor pick the orientation. onPause pauses, hides both and locks the screen to
 * portrait. The next button replaces this fragment with a TermsFragment.
 */
package com.obrebex.thatsugarapp.ui.fragments;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;

public class AboutThatSugarAppVideoFragment extends BaseFragment {

    @InjectView(R.id.videoView)
    VideoView mVideoView;

    private MediaController mMediaController;

    public static AboutThatSugarAppVideoFragment newInstance() {
        AboutThatSugarAppVideoFragment fragment = new AboutThatSugarAppVideoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_about_that_sugar_app_video, container, false);
        ButterKnife.inject(this, v);

        mMediaController = new MediaController(getActivity());
        mMediaController.setAnchorView(mVideoView);

        // Video bundled as a raw resource of this package
        Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro_video);

        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoURI(videoUri);

        // Retaining the instance keeps this fragment object, and its fields, across activity
        // recreation such as the rotation that onResume allows.
        setRetainInstance(true);
        ((MainActivity) mActivity).setToolbarVisibility(View.GONE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // start runs on every resume, including the first, so the video plays as soon as the
        // screen appears.
        mVideoView.start();
        mVideoView.setVisibility(View.VISIBLE);

        if(null != mMediaController) {
            mMediaController.setVisibility(View.VISIBLE);
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onPause() {
        super.onPause();

        mVideoView.pause();
        mVideoView.setVisibility(View.INVISIBLE);

        mMediaController.setVisibility(View.GONE);

        // Undoes the sensor orientation from onResume, so the screens that follow are held in
        // portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The view injector wraps this in a debouncing listener, so quick repeated taps on next do not
     * start several replacements.
     */
    @OnClick(R.id.btnNext)
    public void onClick() {
        mActivity.replaceFragment(TermsFragment.newInstance(false, true), false, true);
    }
}

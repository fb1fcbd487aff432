package com.obrebex.thatsugarapp.ui.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.obrebex.thatsugarapp.ui.activities.BaseActivity;

/**
 * Base of every screen. Keeps the activity it is attached to, so screens can replace fragments
 * and change the toolbar through it.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }
}

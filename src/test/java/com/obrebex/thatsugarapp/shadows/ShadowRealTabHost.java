package com.obrebex.thatsugarapp.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ShadowTabHost keeps tabs in a list of its own and finds the TabWidget only once
 * the host sits in an activity's window, so FragmentTabHost (set up in onCreateView) gets no
 * TabWidget and shows no tab fragment. These empty shadows let the real TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}

package com.obrebex.thatsugarapp.ui.fragments;

/**
 * The implementer decides what counts as rendered. Nothing here checks it.
 */
public interface ViewPagerRenderListener {
    /**
     * Called when all fragments of the view pager have been rendered
     */
    void onAllFragmentsRendered();
}

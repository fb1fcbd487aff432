/*
 * Contract for a fragment to run its own back-navigation step.
 */
package com.obrebex.thatsugarapp.interfaces;

public interface OnFragmentBackPressedListener {
    void doBack();
}

/*
 * Gives subclasses one way to swap the fragment shown in the containerFragment view and to empty
 * the fragment back stack. Both go through the support fragment manager.
 */
package com.obrebex.thatsugarapp.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.obrebex.thatsugarapp.R;

public abstract class BaseActivity extends ActionBarActivity {

    /**
     * Replace fragment in container with no addToBackStack or animations
     */
    public void replaceFragment(Fragment fragment){
        replaceFragment(fragment, false, false);
    }

    /**
     * Replace fragment in container
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            // The four animations are enter, exit, pop-enter and pop-exit, so the second pair
            // plays when this entry is later popped.
            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        }

        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.containerFragment, fragment);
        // Commit schedules the transaction, so the new fragment is not attached yet when this
        // method returns.
        transaction.commit();
    }

    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with the inclusive flag pops every entry, and like commit the pop runs
            // asynchronously.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

}

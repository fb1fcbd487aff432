/*
 * Abstract base for screens that show a header frame, a nested child frame and a footer frame,
 * with the children handled by the child fragment manager. Subclasses fill the header or footer
 * and swap children through replaceFragment. Only while resumed does it register with MainActivity
 * as the back listener. Back pops the child back stack, or hands back to the activity when it is
 * empty.
 */
package com.obrebex.thatsugarapp.ui.fragments.addfood;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.interfaces.OnFragmentBackPressedListener;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BaseFragment;

/**
 * Implement this class when wanted to replace {@link BaseFragment} easily.
 */
public abstract class BaseContainerFragment extends BaseFragment implements OnFragmentBackPressedListener {

    /**
     * Bound in onCreateView and null before it, so addHeaderView and addFooterView only work after
     * that.
     */
    @InjectView(R.id.headerViewContainerFragment) FrameLayout headerView;
    @InjectView(R.id.containerNestedFragment) FrameLayout containerView;
    @InjectView(R.id.footerViewContainerFragment) FrameLayout footerView;

    public BaseContainerFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads mActivity, not the passed activity, after super.onAttach, and rejects any host
        // that is not a MainActivity.
        if (!(mActivity instanceof MainActivity)) {
            throw new ClassCastException(activity.getClass().getSimpleName() + " is not an instance of MainActivity.class. " +
                    "Tab container must be attached to MainActivity only");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.fragment_base_container, container, false);
        // Binds the three frames from the just-inflated view.
        ButterKnife.inject(this, v);
        return v;
    }

    protected void addHeaderView(View v) {
        headerView.addView(v);
    }

    protected void addFooterView(View v) {
        footerView.addView(v);
    }

    /**
     * Replace the fragment shown in the nested container.
     * @param fragment new fragment to replace
     * @param addToBackStack determines whether add previous fragment to backstack
     * @param animate replace with animation
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        // Removes the current child and adds the new one instead of using a replace. With
        // addToBackStack, popping that entry restores the removed child.
        final Fragment currentFrag = getChildFragmentManager().findFragmentById(R.id.containerNestedFragment);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.in_from_down,R.anim.out_to_down);
        }
        if (currentFrag != null)
            transaction.remove(currentFrag);
        transaction.add(R.id.containerNestedFragment, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
        // Runs the commit at once, so getCurrentFragment returns the new child right after this
        // call. AddFoodFragment relies on this.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Clear fragment backstack
     */
    public void clearBackStack() {
        FragmentManager fm = getChildFragmentManager();
        // A null name with the inclusive flag pops every entry; the guard skips the call on an
        // empty stack.
        if ( fm.getBackStackEntryCount() > 0)
            fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Remove current fragment from container
     */
    private void removeCurrentFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment currentFrag = getChildFragmentManager().findFragmentById(R.id.containerNestedFragment);
        if (currentFrag != null)
            transaction.remove(currentFrag);
        // Unlike replaceFragment, this commit is not run at once.
        transaction.commit();
    }

    protected Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.containerNestedFragment);
    }

    /**
     * Pop fragment from backstack
     * @return true if there was a backstack fragment to remove otherwise false
     */
    public boolean popFragment() {
        boolean isPop = false;
        // Returns true as soon as one entry exists, even though popBackStack and this removal both
        // run later, not before the return.
        if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
            isPop = true;
            getChildFragmentManager().popBackStack();
            removeCurrentFragment();
        }
        return isPop;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)mActivity).setOnFragmentBackPressedListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)mActivity).setOnFragmentBackPressedListener(this);
    }

    @Override
    public void doBack() {
        // Acts on the container in the activity's containerFragment slot, not necessarily on this
        // one; the cast requires it to be a BaseContainerFragment.
        BaseContainerFragment f =  (BaseContainerFragment)mActivity.getSupportFragmentManager().findFragmentById(R.id.containerFragment);
        boolean isPopFragment = f.popFragment();
        // With nothing to pop, the listener is dropped and the activity's own back handling runs.
        if (!isPopFragment) {
            ((MainActivity)mActivity).setOnFragmentBackPressedListener(null);
            mActivity.onBackPressed();
        }
    }
}

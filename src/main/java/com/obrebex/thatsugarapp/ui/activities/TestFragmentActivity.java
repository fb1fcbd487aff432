/*
 * Shows the activity_test_fragment layout and nothing more, with no toolbar or fragment logic of
 * its own.
 */
package com.obrebex.thatsugarapp.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obrebex.thatsugarapp.R;

public class TestFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_fragment);
    }

}

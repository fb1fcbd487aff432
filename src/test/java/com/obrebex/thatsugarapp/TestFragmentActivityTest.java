/*
 * Checks that TestFragmentActivity, built and resumed by Robolectric, puts exactly one empty
 * FrameLayout under the window's content view.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrebex.thatsugarapp.ui.activities.TestFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestFragmentActivityTest {

    @Test
    public void testFragmentActivityShowsItsLayout() {
        TestFragmentActivity a = Robolectric.buildActivity(TestFragmentActivity.class).setup().get();
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // The content view must hold a single child, a FrameLayout with no children of its own.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}

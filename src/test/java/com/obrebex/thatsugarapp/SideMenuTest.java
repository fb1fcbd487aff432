/*
 * Checks the side menu list: an eleven-row adapter with a disabled header and the menu_items
 * labels, row views that relabel correctly when reused, and what each position opens. openMenu
 * builds the row through the adapter instead of reading a child view, so it works for rows the
 * list has not laid out. It returns the fragment left in the container after idling, which lets
 * ShareTest reuse it.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.CreditsFragment;
import com.obrebex.thatsugarapp.ui.fragments.NotificationsFragment;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.obrebex.thatsugarapp.ui.fragments.TermsFragment;
import com.obrebex.thatsugarapp.ui.fragments.about.AboutFilmAndBookFragment;
import com.obrebex.thatsugarapp.ui.fragments.about.AboutThatSugarAppFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeFragment;
import com.obrebex.thatsugarapp.ui.fragments.disclaimer.DisclaimerContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /** Taps entry `position` of the side menu and returns the screen it leaves in the container. */
    static Fragment openMenu(MainActivity a, int position) {
        ListView menu = (ListView) a.findViewById(R.id.slidemenu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position,
                menu.getAdapter().getItemId(position));
        return StartTest.current(a);
    }

    @Test
    public void menuShowsHeaderAndEntriesAndEachOpensItsScreen() {
        MainActivity a = TestApp.start(null);
        ListView menu = (ListView) a.findViewById(R.id.slidemenu);
        ListAdapter adapter = menu.getAdapter();
        String[] items = a.getResources().getStringArray(R.array.menu_items);
        // Eleven rows: the header at 0 and the menu_items labels after it, so label i sits at
        // position i + 1.
        assertEquals(11, adapter.getCount());
        assertEquals("Menu", ((TextView) adapter.getView(0, null, menu)).getText().toString());
        assertFalse(adapter.isEnabled(0));
        for (int i = 0; i < items.length; i++) {
            assertTrue(adapter.isEnabled(i + 1));
            assertEquals(items[i], ((TextView) adapter.getView(i + 1, null, menu)).getText().toString());
        }
        // A row the list reuses shows its new position's label.
        TextView reused = (TextView) adapter.getView(10, null, menu);
        assertEquals(items[0], ((TextView) adapter.getView(1, reused, menu)).getText().toString());

        Fragment before = StartTest.current(a);
        assertSame(before, openMenu(a, 0)); // the header does nothing
        assertTrue(openMenu(a, 2) instanceof AboutThatSugarAppFragment);
        assertTrue(openMenu(a, 1) instanceof SugarFragment);
        assertTrue(openMenu(a, 3) instanceof AboutFilmAndBookFragment);
        assertTrue(openMenu(a, 4) instanceof SugarChallengeFragment); // no challenge yet: the prompt
        Fragment shown = openMenu(a, 6);
        assertTrue(shown instanceof NotificationsFragment);
        assertSame(shown, openMenu(a, 5)); // Share leaves the screen in place

        // Cleared so the activity Share started at position 5 is not the one read next.
        shadowOf(a).clearNextStartedActivities();
        // Feedback at position 7 opens a mail chooser and leaves the current screen in place.
        assertSame(shown, openMenu(a, 7));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The last three entries open the disclaimer, terms and credits screens.
        assertTrue(openMenu(a, 8) instanceof DisclaimerContainerFragment);
        assertTrue(openMenu(a, 9) instanceof TermsFragment);
        assertTrue(openMenu(a, 10) instanceof CreditsFragment);
    }
}

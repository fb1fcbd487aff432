/*
 * Covers the challenge setup screen: its two sliders, the spoon rows drawn for the chosen
 * teaspoons, and what starting a challenge saves and shows. It also covers reaching the challenge
 * info screen from the setup screen's options menu. spoons flattens the bottom layout into one
 * string: the label of its first child, then the count of visible spoons in each later row. One
 * string assertion can therefore check both the label and how teaspoons are split into rows of up
 * to five.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.StatsTest.openStats;
import static com.obrebex.thatsugarapp.TestApp.text;
import static com.obrebex.thatsugarapp.SugarScreenTest.at;
import static com.obrebex.thatsugarapp.SugarScreenTest.click;
import static com.obrebex.thatsugarapp.TestApp.idle;
import static com.obrebex.thatsugarapp.TestApp.shown;
import static com.obrebex.thatsugarapp.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeBroccoliFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeSetupFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChallengeSetupTest {

    /**
     * The five spoon images each row holds, so one row shows at most five teaspoons.
     */
    private static final int[] SPOONS = {R.id.ivSpoon1, R.id.ivSpoon2, R.id.ivSpoon3, R.id.ivSpoon4, R.id.ivSpoon5};

    /** The spoons label, then the number of spoons shown in each row. */
    static String spoons(MainActivity a) {
        // Child 0 is the label; every later child is a spoon row, which is why the loop starts at
        // 1.
        ViewGroup lo = (ViewGroup) a.findViewById(R.id.loBottom);
        StringBuilder sb = new StringBuilder(((TextView) lo.getChildAt(0)).getText());
        for (int i = 1; i < lo.getChildCount(); i++) {
            int n = 0;
            for (int id : SPOONS) {
                // Only VISIBLE spoons count; hidden ones, whether INVISIBLE or GONE, add nothing.
                // For example, 12 tsp gives rows of 5, 5 and 2.
                if (lo.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) n++;
            }
            sb.append(' ').append(n);
        }
        return sb.toString();
    }

    @Test
    public void slidersDrawSpoonsAndStartSavesTheChallenge() throws Exception {
        MainActivity a = start(null);
        Fragment sugar = shown(a);
        openStats(a);
        click(a.findViewById(R.id.loTimer)); // no challenge yet: no confirm
        assertTrue(shown(a) instanceof SugarChallengeSetupFragment);
        assertEquals("10 Days", text(a, R.id.tvDays));
        assertEquals("5 tsp", text(a, R.id.tvTsp));
        // The defaults are 10 days and 5 tsp: the label followed by one full row of 5.
        assertEquals("5 tsp of Sugar 5", spoons(a));

        SeekBar days = (SeekBar) a.findViewById(R.id.sbDays);
        SeekBar tsp = (SeekBar) a.findViewById(R.id.sbTsp);
        // Both sliders at 0 give the minimums, 5 days and 3 tsp, drawn as one row of 3.
        days.setProgress(0);
        tsp.setProgress(0);
        assertEquals("5 Days", text(a, R.id.tvDays));
        assertEquals("3 tsp of Sugar 3", spoons(a));
        // Days at 3 gives 20 days, in steps of 5 days from 5. Teaspoons at 9 gives 12 tsp, one per
        // step from 3, spread over rows 5, 5, 2.
        days.setProgress(3);
        tsp.setProgress(9);
        assertEquals("20 Days", text(a, R.id.tvDays));
        assertEquals("12 tsp", text(a, R.id.tvTsp));
        assertEquals("12 tsp of Sugar 5 5 2", spoons(a));

        click(a.findViewById(R.id.btnStartChallenge));
        Challenge c = Prefs.getChallenge(a);
        assertEquals(20, c.getDaysCount());
        assertEquals(12, c.getTspPerDay());
        assertEquals(Challenge.State.IN_PROGRESS, c.getState());
        // The start is taken when the button is pressed, so it is compared with at(0, 0) within
        // 999 ms.
        assertEquals(at(0, 0), c.getStart(), 999);
        // The acceptance is confirmed in an alert dialog; its message is read through the
        // Robolectric shadow.
        assertEquals(a.getString(R.string.challenge_accepted),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // back on the same sugar screen, with nothing left to go back to, and the new goal
        assertSame(sugar, shown(a));
        // Setup was pushed on the back stack, and starting the challenge pops it completely.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        // The sugar screen that stayed in place now shows the new 12 tsp goal.
        assertEquals("My challenge is 12 tsp", text(a, R.id.tvGoalTSPCount));
    }

    @Test
    public void fromThePromptItsMenuOpensTheChallengeInfo() throws Exception {
        MainActivity a = start(null);
        ListView menu = (ListView) a.findViewById(R.id.slidemenu);
        // The list item is clicked directly at position 4 with no view, the same entry that opens
        // the prompt.
        menu.performItemClick(null, 4, 4);
        idle();
        click(a.findViewById(R.id.btnYes));
        assertTrue(shown(a) instanceof SugarChallengeSetupFragment);
        // The options menu item ic_more on the setup screen leads to the challenge info fragment.
        shadowOf(a).clickMenuItem(R.id.ic_more);
        idle();
        assertTrue(shown(a) instanceof SugarChallengeBroccoliFragment);
    }
}

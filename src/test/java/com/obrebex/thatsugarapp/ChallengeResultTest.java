/*
 * Drives the challenge result screen for three outcomes: half way, success and failed. Each test
 * starts MainActivity with a saved challenge built by SugarScreenTest.challenge and reads the
 * status, stats and progress texts. It checks both the visible views and their Stub copies, then
 * clicks a button and checks which fragment is shown and what challenge state Prefs holds
 * afterwards. progress finds a timer view by its own id and returns the percentage text inside it.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.TestApp.text;
import static com.obrebex.thatsugarapp.SugarScreenTest.at;
import static com.obrebex.thatsugarapp.SugarScreenTest.challenge;
import static com.obrebex.thatsugarapp.SugarScreenTest.click;
import static com.obrebex.thatsugarapp.TestApp.shown;
import static com.obrebex.thatsugarapp.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeResultFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeSetupFragment;
import com.obrebex.thatsugarapp.utils.Prefs;
import com.obrebex.thatsugarapp.views.TimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeResultTest {

    static String progress(MainActivity a, int timer) {
        // Several timers exist on the result screen, so the percentage view is looked up inside
        // the given timer, not across the whole activity.
        return ((TextView) a.findViewById(timer).findViewById(R.id.textview_progress)).getText().toString();
    }

    @Test
    public void halfWayShowsStatusStatsProgressAndNextGoesOn() throws Exception {
        MainActivity a = start(challenge(5, 10, 6, Challenge.State.HALF_WAY));
        assertTrue(shown(a) instanceof SugarChallengeResultFragment);
        // The result screen is shown full screen, with the toolbar GONE.
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        assertEquals("Halfway there!", text(a, R.id.tvChallengeStatus));
        assertEquals("Halfway there!", text(a, R.id.tvChallengeStatusStub));
        // Try again is INVISIBLE here rather than GONE; only the failed test expects it VISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnTryAgain).getVisibility());
        assertEquals("6 tsp a day for 10 days", text(a, R.id.tvChallengeStats));
        assertEquals("My sugar challenge: 6 tsp a day for 10 days", text(a, R.id.tvChallengeStatsStub));
        // 5 of 10 days gone, on the screen and on the card for sharing
        assertEquals("50%", progress(a, R.id.timerDef));
        assertEquals("50%", progress(a, R.id.timerDefStub));
        TimerView timer = (TimerView) a.findViewById(R.id.timerDef);
        timer.start(); // counting again, held mid-way so that it can't end on its own
        timer.pause();

        click(a.findViewById(R.id.btnShare)); // a share first keeps it going too
        // Next returns the challenge to IN_PROGRESS and goes to the sugar screen.
        click(a.findViewById(R.id.btnNext));
        assertEquals(Challenge.State.IN_PROGRESS, Prefs.getChallenge(a).getState());
        assertTrue(shown(a) instanceof SugarFragment);
        // the screen goes with the activity's window: its timer stops
        a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
        assertFalse(timer.isInited());
    }

    @Test
    public void successShareWithoutFacebookAppSaysSoAndClosesTheChallenge() throws Exception {
        MainActivity a = start(challenge(12, 10, 6, Challenge.State.SUCCESS));
        assertEquals("Challenge complete!", text(a, R.id.tvChallengeStatus));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnTryAgain).getVisibility());
        // A success screen shows the veggies_2 image; the shadow gives the resource id the
        // drawable came from.
        assertEquals(R.drawable.veggies_2, shadowOf(((ImageView) a.findViewById(R.id.ivVeggies))
                .getDrawable()).getCreatedFromResId());
        // Twelve days into a ten-day challenge still reads 100%: the percentage tops out at the
        // full count.
        assertEquals("100%", progress(a, R.id.timerDef));

        click(a.findViewById(R.id.btnShare));
        // The test environment has no Facebook app installed, so sharing shows this toast instead.
        assertEquals(a.getString(R.string.cant_share_without_facebook_app), ShadowToast.getTextOfLatestToast());
        // Even though the share could not happen, sharing on success closes the challenge.
        assertEquals(Challenge.State.CLOSED, Prefs.getChallenge(a).getState());
    }

    @Test
    public void failedTryAgainReopensTheSetupKeepingTheStart() throws Exception {
        MainActivity a = start(challenge(3, 10, 6, Challenge.State.FAILED));
        assertEquals("Challenge not met this time.", text(a, R.id.tvChallengeStatus));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnTryAgain).getVisibility());

        click(a.findViewById(R.id.btnTryAgain));
        // Try again closes the old challenge before the setup screen opens.
        assertEquals(Challenge.State.CLOSED, Prefs.getChallenge(a).getState());
        assertTrue(shown(a) instanceof SugarChallengeSetupFragment);
        ((SeekBar) a.findViewById(R.id.sbDays)).setProgress(1);
        ((SeekBar) a.findViewById(R.id.sbTsp)).setProgress(2);
        // With the days slider at 1 and the teaspoons slider at 2, the saved challenge reads back
        // as 10 days and 5 tsp. The start, however, stays at(3, 0), not the moment of this click.
        click(a.findViewById(R.id.btnStartChallenge));
        Challenge c = Prefs.getChallenge(a);
        assertEquals(at(3, 0), c.getStart());
        assertEquals(10, c.getDaysCount());
        assertEquals(5, c.getTspPerDay());
        assertEquals(Challenge.State.IN_PROGRESS, c.getState());
        assertTrue(shown(a) instanceof SugarFragment);
    }
}

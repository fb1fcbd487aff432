/*
 * Robolectric tests for the stats screen reached from the sugar screen's menu. Each test seeds
 * logs through SugarScreenTest.log and may save a challenge before TestApp.start launches
 * MainActivity. openStats then opens the screen and returns the day list held by the bar adapter,
 * and assertDays checks that list against teaspoon counts, oldest day first and today last. The
 * remaining checks cover the average line, the challenge ring and its confirm dialog, and the fun
 * fact panel, which opens from a button or from a fling built by the fling helper.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.TestApp.text;
import static com.obrebex.thatsugarapp.SugarScreenTest.at;
import static com.obrebex.thatsugarapp.SugarScreenTest.challenge;
import static com.obrebex.thatsugarapp.SugarScreenTest.click;
import static com.obrebex.thatsugarapp.SugarScreenTest.field;
import static com.obrebex.thatsugarapp.TestApp.idle;
import static com.obrebex.thatsugarapp.SugarScreenTest.log;
import static com.obrebex.thatsugarapp.TestApp.shown;
import static com.obrebex.thatsugarapp.TestApp.start;
import static com.obrebex.thatsugarapp.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.dao.DayLog;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeSetupFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /** Opens the stats from the sugar screen's menu icon and waits for the bars. */
    static List<DayLog> openStats(MainActivity a) throws Exception {
        // The menu item is fired through the activity's shadow, and the idle that follows runs the
        // posted work so the stats views exist before they are looked up.
        shadowOf(a).clickMenuItem(R.id.lollipop);
        idle();
        RecyclerView bars = (RecyclerView) a.findViewById(R.id.rvBars);
        // The adapter only appears once the day data has loaded, so the test keeps running the
        // main looper until it is set.
        waitFor(() -> bars.getAdapter() != null);
        // Reads the adapter's private mItems list by reflection, so renaming that field breaks
        // every stats test.
        return field(bars.getAdapter(), "mItems");
    }

    /**
     * Index i stands for spoons.length - 1 - i days ago: with five counts, i = 0 is four days back
     * and i = 4 is today. Each expected date is that day's local midnight, found from its noon.
     * Each count must match exactly, and a day counts as empty exactly when its count is 0.
     */
    static void assertDays(List<DayLog> days, float... spoons) {
        assertEquals(spoons.length, days.size());
        for (int i = 0; i < spoons.length; i++) {
            long midnight = new DateTime(at(spoons.length - 1 - i, 12)).withTimeAtStartOfDay().getMillis();
            assertEquals(midnight, days.get(i).getDate());
            assertEquals(spoons[i], days.get(i).getSpoonsCount(), 0f);
            assertEquals(spoons[i] == 0, days.get(i).isEmptyDay());
        }
    }

    @Test
    public void barsADayAverageChallengeRingAndFunFact() throws Exception {
        log(at(4, 12), 1011, "Honey", 1, 7, 82f);                          // 1.5 tsp
        log(at(2, 8), 1004, "Soft drink, cola flavoured", 1, 375, 10.6f); // 9.5 tsp
        log(at(2, 20), 1001, "Apple, raw, unpeeled", 1, 160, 10.4f);      // + 4 tsp
        log(at(0, 12), 1014, "Sugar, white", 1, 4, 99.8f);                // 1 tsp
        // The challenge starts at midnight two days back and runs 10 days at a goal of 6 tsp a
        // day.
        MainActivity a = start(challenge(2, 10, 6, Challenge.State.IN_PROGRESS));
        // Expected bars run from day 4 to today: 1.5, none, 9.5 + 4 = 13.5, none, 1. The average
        // is 16 / 3 = 5.33, which shows as 5.25.
        List<DayLog> days = openStats(a);

        // one bar a day from the first log to today, the days without logs empty
        assertDays(days, 1.5f, 0, 13.5f, 0, 1);
        // 16 tsp over the 3 logged days, to the nearest quarter
        assertEquals("Average: 5.25 tsp a day", text(a, R.id.tvAverage));
        // The challenge line is built from the saved goal, 6 tsp, and the saved length, 10 days.
        assertEquals("6 tsp a day for 10 days", text(a, R.id.tvChallengeStats));
        // one logged day since the start, today left out, of 10
        assertEquals("10%", text(a, R.id.textview_progress));

        // The panel starts out GONE. No current fun fact is stored in this test, and entry 0 of
        // the array shows; the second test stores 2 and sees entry 2.
        View funFact = a.findViewById(R.id.loFunFactContainer);
        assertEquals(View.GONE, funFact.getVisibility());
        click(a.findViewById(R.id.btnFunFact));
        assertEquals(View.VISIBLE, funFact.getVisibility());
        assertEquals(a.getResources().getStringArray(R.array.fun_facts)[0], text(a, R.id.tvFunFact));

        // a tap on the ring asks first, then drops the challenge and opens the setup
        click(a.findViewById(R.id.loTimer));
        // The tap on the ring does not drop the challenge by itself; it raises this dialog, and
        // only its positive button goes on.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.confirm_edit_challenge), shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming clears the saved challenge and replaces the screen in the fragment container
        // with the challenge setup.
        assertNull(Prefs.getChallenge(a));
        assertTrue(shown(a) instanceof SugarChallengeSetupFragment);
    }

    @Test
    public void withoutChallengeFillsDaysToTodayAndFlingTogglesFunFact() throws Exception {
        log(at(2, 9), 1014, "Sugar, white", 1, 4, 99.8f); // 1 tsp
        log(at(2, 18), 1011, "Honey", 2, 7, 82f);         // + 2.75 tsp
        // The stored index must be in place before start, so that the stats screen reads it when
        // it opens.
        Prefs.put(RuntimeEnvironment.getApplication(), Prefs.PREF_CURRENT_FUN_FACT, 2);
        MainActivity a = start(null);
        List<DayLog> days = openStats(a);

        // The only logs are two days back, 1 + 2.75 = 3.75, but the bars still run to today, as
        // two empty days.
        assertDays(days, 3.75f, 0, 0);
        // the average counts logged days only
        assertEquals("Average: 3.75 tsp a day", text(a, R.id.tvAverage));
        // With no challenge saved, the stats line is INVISIBLE, the ring reads 0%, and the
        // start-challenge prompt shows.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvChallengeStats).getVisibility());
        assertEquals("0%", text(a, R.id.textview_progress));
        assertEquals(a.getString(R.string.start_challenge_in_stats), text(a, R.id.tvStartOrEditChallenge));

        View root = a.findViewById(R.id.root);
        View funFact = a.findViewById(R.id.loFunFactContainer);
        // A fling upward (negative dy) over the root shows the panel with the stored fact 2; a
        // fling downward hides it again.
        fling(root, -300);
        assertEquals(View.VISIBLE, funFact.getVisibility());
        assertEquals(a.getResources().getStringArray(R.array.fun_facts)[2], text(a, R.id.tvFunFact));
        fling(root, 300);
        assertEquals(View.GONE, funFact.getVisibility());
    }

    /** A quick vertical finger fling over the view: negative dy is upwards. */
    static void fling(View v, float dy) {
        // Every event shares down time t, so the gesture reads as one stroke.
        long t = SystemClock.uptimeMillis();
        float y = 400;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 3; i++) {
            // The three moves go a third of dy each, 10 ms apart: with dy = -300, y goes 400, 300,
            // 200, 100.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 3, 0));
        }
        // The finger lifts at the last point after 30 ms, which gives a fast stroke. The events go
        // straight to the view, so idle afterwards runs any visibility change the gesture posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
        idle();
    }
}

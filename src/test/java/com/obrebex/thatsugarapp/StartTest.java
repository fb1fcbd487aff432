/*
 * Walks the app's start-up routes. A first launch goes through the intro video, terms, a two-page
 * disclaimer and the challenge prompt, and via Later reaches the sugar screen, while scheduling
 * the daily SugarService alarm. Later launches open terms, the sugar screen or the challenge
 * result, depending on the saved terms flag and challenge state. The helpers current and click
 * idle the main thread before reading the shown fragment, so every check sees the screen after
 * pending work has run; ShareTest and SideMenuTest reuse them.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.services.SugarService;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.AboutThatSugarAppVideoFragment;
import com.obrebex.thatsugarapp.ui.fragments.SugarFragment;
import com.obrebex.thatsugarapp.ui.fragments.TermsFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeResultFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeSetupFragment;
import com.obrebex.thatsugarapp.ui.fragments.disclaimer.DisclaimerContainerFragment;
import com.obrebex.thatsugarapp.utils.Prefs;
import com.viewpagerindicator.CirclePageIndicator;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Idles first so pending fragment transactions have run before the container is read.
     */
    static Fragment current(MainActivity a) {
        TestApp.idle();
        return TestApp.shown(a);
    }

    /**
     * Finds the view in the current fragment's layout rather than the whole activity, and returns
     * the fragment shown once the click settles.
     */
    static Fragment click(MainActivity a, int id) {
        current(a).getView().findViewById(id).performClick();
        return current(a);
    }

    @Test
    public void firstStartWalksIntroTermsDisclaimerAndChallengePrompt() {
        // Start of tomorrow, computed before launch, is when the daily check should first fire.
        long tomorrow = DateTime.now().plusDays(1).withTimeAtStartOfDay().getMillis();
        MainActivity a = TestApp.launch();
        assertTrue(current(a) instanceof AboutThatSugarAppVideoFragment);
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());

        // the daily challenge check is scheduled for the end of today, repeating daily
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm at first start: the daily SugarService check.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(tomorrow, alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(SugarService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(SugarService.isServiceAlarmOn(a));

        Fragment terms = click(a, R.id.btnNext);
        assertTrue(terms instanceof TermsFragment);
        // The accept button shows because the terms have not been accepted yet.
        assertEquals(View.VISIBLE, terms.getView().findViewById(R.id.btnAccept).getVisibility());
        assertTrue(((TextView) terms.getView().findViewById(R.id.tvContent)).getText().length() > 0);

        Fragment disclaimer = click(a, R.id.btnAccept);
        assertTrue(Prefs.getBoolean(a, Prefs.PREF_ARE_TERMS_AND_CONDITIONS_ACCEPTED));
        assertTrue(disclaimer instanceof DisclaimerContainerFragment);
        View dv = disclaimer.getView();
        ViewPager pager = (ViewPager) dv.findViewById(R.id.viewPager);
        // Two disclaimer pages, with the OK button visible.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dv.findViewById(R.id.btnOk).getVisibility());
        // the dots follow the pager
        CirclePageIndicator dots = (CirclePageIndicator) dv.findViewById(R.id.vpIndicators);
        // Setting the indicator moves the pager too.
        dots.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        assertTrue(click(a, R.id.btnOk) instanceof SugarChallengeFragment);
        assertTrue(click(a, R.id.btnYes) instanceof SugarChallengeSetupFragment);
        // back from the setup returns to the prompt; Later opens the sugar screen
        a.onBackPressed();
        assertTrue(current(a) instanceof SugarChallengeFragment);
        assertTrue(click(a, R.id.btnLater) instanceof SugarFragment);
        // The start screens leave nothing on the back stack.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Saves the terms flag, then either clears the challenge for a null state or saves one begun
     * three days ago in the given state, and returns the first screen of a fresh launch.
     */
    private static Fragment laterStart(Boolean termsAccepted, Challenge.State state) {
        Context c = RuntimeEnvironment.getApplication();
        Prefs.put(c, Prefs.PREF_ARE_TERMS_AND_CONDITIONS_ACCEPTED, termsAccepted);
        if (state == null) {
            Prefs.resetChallenge(c);
        } else {
            Challenge ch = new Challenge(DateTime.now().minusDays(3).getMillis(), 10, 6);
            ch.setState(state);
            Prefs.saveChallenge(c, ch);
        }
        return current(TestApp.launch());
    }

    @Test
    public void laterStartsOpenTermsSugarOrChallengeResult() {
        // Called once so the launches below are not treated as a first start.
        Prefs.isFirstStart(RuntimeEnvironment.getApplication());
        // Unaccepted terms come first, whatever the challenge state.
        assertTrue(laterStart(false, null) instanceof TermsFragment);
        assertTrue(laterStart(false, Challenge.State.SUCCESS) instanceof TermsFragment);
        // With terms accepted, no challenge, IN_PROGRESS and CLOSED open the sugar screen, while
        // HALF_WAY, SUCCESS and FAILED open the result.
        assertTrue(laterStart(true, null) instanceof SugarFragment);
        assertTrue(laterStart(true, Challenge.State.IN_PROGRESS) instanceof SugarFragment);
        assertTrue(laterStart(true, Challenge.State.CLOSED) instanceof SugarFragment);
        assertTrue(laterStart(true, Challenge.State.HALF_WAY) instanceof SugarChallengeResultFragment);
        assertTrue(laterStart(true, Challenge.State.SUCCESS) instanceof SugarChallengeResultFragment);
        assertTrue(laterStart(true, Challenge.State.FAILED) instanceof SugarChallengeResultFragment);
    }
}

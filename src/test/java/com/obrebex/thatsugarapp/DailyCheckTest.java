/*
 * Tests SugarService's daily challenge check, and the alarms that run it and the meal reminders.
 * The tests put state into Prefs and log rows into SAContentProvider. They then run SugarService's
 * intent handling, either directly through runService or check, or by firing a scheduled alarm,
 * and read back the challenge state and the fun-fact index. challenge builds an IN_PROGRESS
 * challenge starting at midnight the given number of days ago. log inserts one noon row with count
 * 1 and serve size 100. The boot test broadcasts BOOT_COMPLETED, checks that both the daily alarm
 * and a meal alarm are set, and fires the meal alarm.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.pojo.NotTime;
import com.obrebex.thatsugarapp.services.NotificationsService;
import com.obrebex.thatsugarapp.services.SugarService;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeResultFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/** The daily challenge check run by its alarm, and the alarms set again after boot. */
@RunWith(RobolectricTestRunner.class)
public class DailyCheckTest {

    /**
     * Prefs, the content provider and the system services are all reached through this one
     * application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void midnightAlarmRatesTheDayJustEndedAndNextStartShowsTheResult() {
        Prefs.isFirstStart(app);
        Prefs.put(app, Prefs.PREF_ARE_TERMS_AND_CONDITIONS_ACCEPTED, true);
        // A 2-day, 3 tsp challenge that started at midnight two days ago.
        Prefs.saveChallenge(app, challenge(2, 3));
        int facts = app.getResources().getStringArray(R.array.fun_facts).length;
        // The index is set to the last fact, so moving on after the check wraps it to 0.
        Prefs.put(app, Prefs.PREF_CURRENT_FUN_FACT, facts - 1);
        log(1, 4); // yesterday, under the goal: 1 of 2 days logged

        MainActivity activity = TestApp.launch();
        // Launch-time work queued on the main looper has to run before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        List<ScheduledAlarm> daily = alarmsFor(alarms, SugarService.class);
        assertEquals(1, daily.size());
        // The first check is due at the next midnight and repeats once a day.
        assertEquals(DateTime.now().plusDays(1).withTimeAtStartOfDay().getMillis(), daily.get(0).getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.get(0).getIntervalMs());

        alarms.fireAlarm(daily.get(0));
        // Firing the alarm only records the started service; the test takes that intent and runs
        // the service's handler itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SugarService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SugarService.class, started).create().handleIntent();

        // One of two days logged and under 3 tsp is half way.
        assertEquals(Challenge.State.HALF_WAY, Prefs.getChallenge(app).getState());
        assertEquals(0, Prefs.getInt(app, Prefs.PREF_CURRENT_FUN_FACT));

        MainActivity next = TestApp.launch();
        shadowOf(Looper.getMainLooper()).idle();
        // A new launch opens on the result screen, since the saved state is now HALF_WAY.
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.containerFragment)
                instanceof SugarChallengeResultFragment);
    }

    @Test
    public void challengeStateRules() {
        // Over the goal on the day just ended fails, even when half the days are logged.
        log(1, 20);
        assertEquals(Challenge.State.FAILED, check(challenge(2, 3)));
        // Rows under a teaspoon each add up: five 3 g snacks are 3.6 tsp, over 3.
        clearLogs();
        for (int i = 0; i < 5; i++) {
            log(1, 3);
        }
        assertEquals(Challenge.State.FAILED, check(challenge(2, 3)));

        // Every day logged succeeds; sugar of earlier days (2 days ago) and of today is not rated.
        clearLogs();
        log(2, 40);
        log(1, 4);
        log(0, 40);
        assertEquals(Challenge.State.SUCCESS, check(challenge(3, 3)));

        // Neither half way (3 of 5 days) nor done: the state stays.
        clearLogs();
        log(2, 4);
        log(1, 4);
        assertEquals(Challenge.State.IN_PROGRESS, check(challenge(5, 3)));

        // No challenge: only the fun fact moves on.
        Prefs.resetChallenge(app);
        Prefs.put(app, Prefs.PREF_CURRENT_FUN_FACT, 1);
        // With no challenge saved, the check leaves the challenge null and moves the fun fact from
        // 1 to 2.
        runService();
        assertNull(Prefs.getChallenge(app));
        assertEquals(2, Prefs.getInt(app, Prefs.PREF_CURRENT_FUN_FACT));
    }

    @Test
    public void bootSetsSavedMealRemindersAgainWithTheirOwnIds() {
        NotTime breakfast = new NotTime();
        breakfast.setHour(8);
        breakfast.setMinute(15);
        breakfast.setActive(true);
        Prefs.saveNotificationSettings(app, breakfast, Prefs.PREF_BREAKFAST_TIME);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Boot sets the daily check alarm again as well as the meal reminder.
        assertEquals(1, alarmsFor(alarms, SugarService.class).size());
        List<ScheduledAlarm> meals = alarmsFor(alarms, NotificationsService.class);
        assertEquals(1, meals.size());
        // The trigger time is read back in the default time zone, so it shows 8:15 as saved.
        DateTime at = new DateTime(meals.get(0).getTriggerAtMs());
        assertEquals(8, at.getHourOfDay());
        assertEquals(15, at.getMinuteOfHour());

        // The alarm fires: the breakfast reminder is posted, not the generic one.
        alarms.fireAlarm(meals.get(0));
        Intent started = shadowOf(app).getNextStartedService();
        // The service handles the exact intent the fired alarm started, so whatever that alarm
        // carried decides which reminder is posted.
        Robolectric.buildIntentService(NotificationsService.class, started).create().handleIntent();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.breakfast), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_breakfast_content),
                n.extras.getString(Notification.EXTRA_TEXT));
    }

    private Challenge challenge(int days, int tsp) {
        // The start is midnight, the given number of days back, so each logged noon falls on a
        // whole day of the challenge.
        Challenge c = new Challenge(DateTime.now().minusDays(days).withTimeAtStartOfDay().getMillis(), days, tsp);
        c.setState(Challenge.State.IN_PROGRESS);
        return c;
    }

    private Challenge.State check(Challenge c) {
        Prefs.saveChallenge(app, c);
        runService();
        // The service writes its verdict into Prefs, so the state is read back from there.
        return Prefs.getChallenge(app).getState();
    }

    private void runService() {
        // The service's handler is called directly with a plain intent, without any alarm.
        Robolectric.buildIntentService(SugarService.class, new Intent(app, SugarService.class)).create().handleIntent();
    }

    /** One log at noon, daysAgo days back, with sugarServe grams of sugar. */
    private void log(int daysAgo, int sugarServe) {
        ContentValues cv = new ContentValues();
        // Noon keeps each row well inside its calendar day, away from either midnight.
        cv.put("date", DateTime.now().withTimeAtStartOfDay().minusDays(daysAgo).plusHours(12).getMillis());
        cv.put("count", 1);
        cv.put("sugar_serve", sugarServe);
        cv.put("serve_size", 100);
        cv.put("serve100", sugarServe);
        cv.put("title", "Food");
        app.getContentResolver().insert(SAContentProvider.CONTENT_LOG_URI, cv);
    }

    private void clearLogs() {
        // A null selection deletes every log row, so each case in challengeStateRules starts
        // empty.
        app.getContentResolver().delete(SAContentProvider.CONTENT_LOG_URI, null, null);
    }

    private static List<ScheduledAlarm> alarmsFor(ShadowAlarmManager alarms, Class<?> service) {
        List<ScheduledAlarm> result = new ArrayList<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Each alarm's PendingIntent holds the intent it will send; alarms whose intent has no
            // component are skipped.
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
                result.add(a);
            }
        }
        return result;
    }
}

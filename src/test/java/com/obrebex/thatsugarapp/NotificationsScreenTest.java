/*
 * Checks the meal reminder screen end to end. Before each test the app is launched past its start
 * screens and the side menu opens the notifications screen. Tests then click switches, checkboxes
 * and time pickers and inspect Robolectric's alarm manager shadow, the saved prefs and posted
 * notifications. The helper mealAlarms keeps only alarms aimed at NotificationsService so other
 * alarms scheduled at launch do not count. A fired alarm only records the service intent, so the
 * test builds and runs NotificationsService itself to get the notification.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obrebex.thatsugarapp.services.NotificationsService;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.NotificationsFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The notifications screen sets and cancels the meal reminders; the service posts them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    /**
     * Shadow of the activity's alarm manager, set in openNotificationsScreen once the screen is
     * open.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void openNotificationsScreen() {
        // Calling isFirstStart and accepting the terms before launch gives a later start, which
        // StartTest shows opening past the intro and terms.
        Prefs.isFirstStart(app);
        Prefs.put(app, Prefs.PREF_ARE_TERMS_AND_CONDITIONS_ACCEPTED, true);
        activity = TestApp.launch();
        idle();
        ListView menu = (ListView) activity.findViewById(R.id.slidemenu);
        // Position 6 is notifications because position 0 is the menu header; the list's child at
        // that index is passed as the row view.
        menu.performItemClick(menu.getChildAt(6), 6, menu.getItemIdAtPosition(6));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerFragment)
                instanceof NotificationsFragment);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void userPicksBreakfastTimeTicksItAndGetsTheReminder() {
        assertEquals("Notifications", text(R.id.tvToolbarTitle));
        // Each switch is saved to prefs as soon as it is clicked.
        click(R.id.switchSounds);
        assertTrue(Prefs.getBoolean(app, Prefs.PREF_SOUNDS));
        click(R.id.switchAllReminders);
        assertTrue(Prefs.getBoolean(app, Prefs.PREF_ARE_REMINDERS_ON));

        // With no time saved yet, the field shows only its hint.
        assertEquals("Time", ((TextView) activity.findViewById(R.id.tvBreakfastNotificationTime)).getHint().toString());
        click(R.id.tvBreakfastNotificationTime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker as the user would, the positive button confirms, and idling
        // lets 08:05 reach the field.
        picker.updateTime(8, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("08:05", text(R.id.tvBreakfastNotificationTime));

        // Ticking the box schedules one alarm that repeats daily at the chosen hour and minute and
        // saves the meal as active.
        click(R.id.chbBreakfastNotification);
        List<ScheduledAlarm> meal = mealAlarms();
        assertEquals(1, meal.size());
        DateTime at = new DateTime(meal.get(0).getTriggerAtMs());
        assertEquals(8, at.getHourOfDay());
        assertEquals(5, at.getMinuteOfHour());
        assertEquals(AlarmManager.INTERVAL_DAY, meal.get(0).getIntervalMs());
        assertTrue(Prefs.loadNotificationSettings(app, Prefs.PREF_BREAKFAST_TIME).isActive());

        alarms.fireAlarm(meal.get(0));
        Intent started = shadowOf(app).getNextStartedService();
        // The intent the alarm started is handed to a built NotificationsService, whose handling
        // posts the breakfast notification.
        Robolectric.buildIntentService(NotificationsService.class, started).create().handleIntent();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Breakfast", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_breakfast_content), n.extras.getString(Notification.EXTRA_TEXT));

        // a new time for the ticked meal moves its alarm
        click(R.id.tvBreakfastNotificationTime);
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 40);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Still one alarm: the new time replaced the old trigger instead of adding a second one.
        meal = mealAlarms();
        assertEquals(1, meal.size());
        assertEquals(7, new DateTime(meal.get(0).getTriggerAtMs()).getHourOfDay());
        assertEquals(40, new DateTime(meal.get(0).getTriggerAtMs()).getMinuteOfHour());

        // Unticking cancels the alarm and saves the meal as inactive.
        click(R.id.chbBreakfastNotification);
        assertEquals(0, mealAlarms().size());
        assertFalse(Prefs.loadNotificationSettings(app, Prefs.PREF_BREAKFAST_TIME).isActive());
    }

    @Test
    public void mealAlarmsFollowTheirBoxAndTheRemindersSwitch() {
        click(R.id.switchAllReminders);
        click(R.id.chbBreakfastNotification);
        assertEquals(1, mealAlarms().size());

        click(R.id.switchAllReminders); // off: no meal alarm remains
        assertEquals(0, mealAlarms().size());
        // A pause and resume checks that the ticked box and its saved setting survive the
        // reminders switch being off.
        TestApp.pauseAndResume(activity); // the ticked meal stays ticked and saved
        assertTrue(((CheckBox) activity.findViewById(R.id.chbBreakfastNotification)).isChecked());
        assertTrue(Prefs.loadNotificationSettings(app, Prefs.PREF_BREAKFAST_TIME).isActive());
        click(R.id.chbLunchNotification); // ticked while off: saved, but no alarm
        assertEquals(0, mealAlarms().size());
        assertTrue(Prefs.loadNotificationSettings(app, Prefs.PREF_LUNCH_TIME).isActive());

        click(R.id.switchAllReminders); // on again: both ticked meals, and only they, get alarms
        Set<Integer> hours = new TreeSet<>();
        // Hours go into a sorted set, so the alarms' order does not matter.
        for (ScheduledAlarm a : mealAlarms()) {
            hours.add(new DateTime(a.getTriggerAtMs()).getHourOfDay());
        }
        assertEquals(new TreeSet<>(Arrays.asList(9, 13)), hours); // default 9:30 and 13:30
    }

    /**
     * Clicks a view and idles so its handlers and any scheduling have run before the next check.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Keeps alarms whose pending intent starts NotificationsService, matched by component class
     * name, which leaves out the SugarService alarm set at launch.
     */
    private List<ScheduledAlarm> mealAlarms() {
        List<ScheduledAlarm> result = new ArrayList<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (NotificationsService.class.getName().equals(
                    shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                result.add(a);
            }
        }
        return result;
    }
}

package com.obrebex.thatsugarapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrebex.thatsugarapp.pojo.NotTime;
import com.obrebex.thatsugarapp.services.NotificationsService;
import com.obrebex.thatsugarapp.services.SugarService;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.joda.time.DateTime;

/**
 * OnBootReceiver class
 * Set notifications according to shared preferred data
 */
public class OnBootReceiver extends BroadcastReceiver {
    /**
     * AlarmManager alarms do not survive a reboot, so every saved reminder and the daily challenge
     * check are registered again here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only hour and minute are replaced below; the date stays today, and seconds and
        // milliseconds stay those of now.
        DateTime now = DateTime.now();

        // Breakfast
        NotTime breakfast = Prefs.loadNotificationSettings(context, "breakfast_time");
        // Null means this reminder was never saved, so nothing is scheduled or cancelled for it.
        if (breakfast != null) {
            // NotificationsService's meal id is the request code, so each meal keeps its own alarm
            // and gets its own reminder text.
            NotificationsService.setNotifications(context, breakfast.isActive(), NotificationsService.NOT_BREAKFAST, now.withHourOfDay(breakfast.getHour()).withMinuteOfHour(breakfast.getMinute()));
        }

        // Lunch
        NotTime lunch = Prefs.loadNotificationSettings(context, "lunch_time");
        if (lunch != null) {
            NotificationsService.setNotifications(context, lunch.isActive(), NotificationsService.NOT_LUNCH, now.withHourOfDay(lunch.getHour()).withMinuteOfHour(lunch.getMinute()));
        }

        // Dinner
        NotTime dinner = Prefs.loadNotificationSettings(context, "dinner_time");
        if (dinner != null) {
            NotificationsService.setNotifications(context, dinner.isActive(), NotificationsService.NOT_DINNER, now.withHourOfDay(dinner.getHour()).withMinuteOfHour(dinner.getMinute()));
        }

        // Remind Challenge
        SugarService.setServiceAlarm(context, true);
    }
}

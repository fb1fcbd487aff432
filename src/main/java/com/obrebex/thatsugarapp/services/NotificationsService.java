/*
 * Schedules and shows daily meal reminders. setNotifications registers or cancels an AlarmManager
 * alarm whose PendingIntent starts this service with the meal id as an extra. The meal id is also
 * the request code, so breakfast, lunch and dinner each keep their own alarm. When an alarm fires,
 * onHandleIntent picks the title and text from that id and posts a notification that opens
 * MainActivity.
 */
package com.obrebex.thatsugarapp.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;

import org.joda.time.DateTime;

public class NotificationsService extends IntentService {

    private static final String EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String TAG = NotificationsService.class.getSimpleName();

    /**
     * Meal ids are passed as the intent extra and used as PendingIntent request codes, so they
     * must stay distinct from each other.
     */
    public static final int NOT_BREAKFAST = 10;
    public static final int NOT_LUNCH = 11;
    public static final int NOT_DINNER = 12;

    public NotificationsService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra yields 0, which matches no meal id and falls through to the generic text
        // below.
        int notId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);

        String title;
        String content;

        if (notId == NOT_BREAKFAST) {
            title = getString(R.string.breakfast);
            content = getString(R.string.notification_breakfast_content);
        } else if (notId == NOT_LUNCH) {
            title = getString(R.string.lunch);
            content = getString(R.string.notification_lunch_content);
        } else if (notId == NOT_DINNER) {
            title = getString(R.string.dinner);
            content = getString(R.string.notification_dinner_content);
        } else { // default
            title = "That Sugar App";
            content = "Don't forget to record your sugar performance !";
        }


        // auto cancel hides the notification after it's selected
        Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(title).setContentText(content).setContentIntent(PendingIntent.getActivity(this, notId + 100, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every reminder is posted under id 0, so a new one replaces any reminder still showing;
        // its content PendingIntent uses notId + 100 (110 for breakfast) as the request code.
        notificationManager.notify(0, notification);
    }

    /**
     * Starts or cancels a daily repeating notification alarm
     *
     * @param context must not be null
     * @param isOn
     */
    public static void setNotifications(final Context context, final boolean isOn, final int notId, final DateTime dateTime) {
        // The PendingIntent is matched by this intent plus the request code, and extras are not
        // part of that match, so cancelling with the same notId finds the alarm set earlier.
        Intent intent = new Intent(context, NotificationsService.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notId);
        PendingIntent pi = PendingIntent.getService(context, notId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (isOn) {
            // Repeats every 24 hours from dateTime and wakes the device; setting an alarm again
            // with a matching PendingIntent replaces the earlier one instead of adding a second.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, dateTime.getMillis(), AlarmManager.INTERVAL_DAY, pi);
        } else {
            // Cancels the pi created above, finds pi above by matching intent.
            alarmManager.cancel(pi);
            // Cancel the pending intent
            pi.cancel();
        }
    }
}

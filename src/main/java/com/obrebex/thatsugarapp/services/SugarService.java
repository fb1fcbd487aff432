/*
 * Runs daily from the next midnight to judge the current sugar challenge and rotate the fun fact.
 * onHandleIntent loads the challenge from Prefs and sums the previous day's logged sugar in
 * teaspoons through SAContentProvider. It sets the challenge state from that total and saves the
 * challenge back. The fun fact index advances by one and wraps at the array length, for example
 * from 4 to 0 with five facts, whether or not a challenge exists.
 */
package com.obrebex.thatsugarapp.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obrebex.thatsugarapp.R;
import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.system.SAContentProvider;
import com.obrebex.thatsugarapp.utils.Const;
import com.obrebex.thatsugarapp.utils.CursorUtils;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class SugarService extends IntentService {
    private static final String TAG = SugarService.class.getSimpleName();

    public SugarService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Challenge c = Prefs.getChallenge(this);
        if (c != null) {
            Interval interval = new Interval(c.getStart(), System.currentTimeMillis());
            interval.toPeriod().getDays();

            // Check if exceeded sugar limit within the day
            DateTime dayStart = DateTime.now().withTimeAtStartOfDay();
            // This is the start of the previous day, so together with dayStart it bounds the day
            // that has just ended when the midnight alarm fires.
            DateTime dayEnd = dayStart.minusDays(1);

            // The string includes the WHERE keyword itself, because the provider's Logs branch
            // appends the selection text as given.
            String where = "WHERE date BETWEEN ? AND ?";
            String[] whereArgs = {String.valueOf(dayEnd.getMillis()), String.valueOf(dayStart.getMillis())};

            String[] proj = new String[]{"Logs._id AS logId", "_id", "product_id",
                    "title", "sugar_serve",
                    "count", "date"};

            Cursor cursor = getContentResolver().query(SAContentProvider.CONTENT_LOG_URI, proj, where, whereArgs, null);

            float spoon = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    float sugarServe = CursorUtils.getFloat(cursor, "sugar_serve");
                    float count = CursorUtils.getFloat(cursor, "count");

                    // Fractions are kept. For example, 10 * 1.5 / 4.17 = 3.6 adds 3.6.
                    spoon = spoon + (sugarServe * count) / Const.SUGAR_PER_TEA_SPOON;

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }


            // Going over the daily teaspoon limit fails the challenge; otherwise progress is
            // checked against the challenge length.
            if (spoon > c.getTspPerDay()) {
                c.setState(Challenge.State.FAILED);
            } else {
                int completed = c.getNonEmptyDaysElapsed(this);

                // Check if half way
                if (completed == Math.ceil(c.getDaysCount() / 2f)) {
                    // Half way is the rounded-up midpoint, so a 7-day challenge reaches it after 4
                    // completed days; if neither comparison matches, the state is left unchanged.
                    c.setState(Challenge.State.HALF_WAY);
                } else {
                    if (completed == c.getDaysCount()) {
                        c.setState(Challenge.State.SUCCESS);
                    }
                }
            }

            // Save
            Prefs.saveChallenge(this, c);
        }

        // Change the today's fun fact
        Prefs.put(this, "current_fun_fact", (Prefs.getInt(this, "current_fun_fact") + 1) % getResources().getStringArray(R.array.fun_facts).length);
    }

    /**
     * Starts a repeating alarm to check the user's sugar intake once a day
     *
     * @param context must not be null
     * @param isOn
     */
    public static void setServiceAlarm(final Context context, final boolean isOn) {
        Intent intent = new Intent(context, SugarService.class);
        // Uses request code 0 and an intent without extras; isServiceAlarmOn must build the same
        // pair to find this PendingIntent.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (isOn) {
            // Will be activated after the current day's end
            DateTime dt = (DateTime.now().plusDays(1)).withTimeAtStartOfDay();
            // RTC does not wake the device, so the check may run later, when the device next
            // wakes.
            alarmManager.setRepeating(AlarmManager.RTC, dt.getMillis(), AlarmManager.INTERVAL_DAY, pi);
        } else {
            alarmManager.cancel(pi);
            pi.cancel();
        }
    }

    /**
     * FLAG_NO_CREATE returns the existing PendingIntent or null, so this reports true after
     * setServiceAlarm(true) and false once setServiceAlarm(false) has cancelled it.
     */
    public static boolean isServiceAlarmOn(final Context context) {
        Intent intent = new Intent(context, SugarService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        return pi != null;
    }
}

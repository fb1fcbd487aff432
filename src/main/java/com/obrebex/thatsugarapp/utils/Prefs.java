/*
 * Stores app settings in one private preferences file. Typed put and get helpers write with apply
 * and return fixed defaults when a key is absent. Challenge and notification times are kept as
 * Gson JSON strings under a key, and isFirstStart sets a flag the first time it is read.
 */
package com.obrebex.thatsugarapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.pojo.NotTime;

public class Prefs {

    /**
     * Every method opens this same file, so all keys here share one namespace.
     */
    private static final String PREFS_NAME = "SugarAppPreferences";
    private static final String PREF_CHALLENGE = "challenge";

    public static final String PREF_BREAKFAST_TIME = "breakfast_time";
    public static final String PREF_LUNCH_TIME = "lunch_time";
    public static final String PREF_DINNER_TIME = "dinner_time";
    public static final String PREF_ARE_REMINDERS_ON = "are_reminders_on";
    public static final String PREF_SOUNDS = "sounds";

    public static final String PREF_CURRENT_FUN_FACT = "current_fun_fact";


    private static final String PREF_FIRST_START = "first_start";

    public static final String PREF_ARE_TERMS_AND_CONDITIONS_ACCEPTED = "are_terms_and_conditions_accepter";

    /**
     * apply writes to disk in the background; the new value is visible to later reads at once.
     */
    public static void put(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void put(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void put(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives null.
        return prefs.getString(key, null);
    }

    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives -1, so a stored -1 cannot be told apart from no value.
        return prefs.getInt(key, -1);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives false.
        return prefs.getBoolean(key, false);
    }

    /**
     * With nothing saved the JSON is null and Gson returns null, so callers must handle a null
     * challenge.
     */
    public static Challenge getChallenge(Context context) {
        Gson gson = new Gson();
        String json = getString(context, PREF_CHALLENGE);
        return gson.fromJson(json, Challenge.class);
    }

    public static void saveChallenge(Context context, Challenge challenge) {
        Gson gson = new Gson();
        String json = gson.toJson(challenge, Challenge.class);
        put(context, PREF_CHALLENGE, json);
    }

    /**
     * Removing the key makes later getChallenge calls return null.
     */
    public static void resetChallenge(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().remove(PREF_CHALLENGE).apply();
    }

    /**
     * The caller chooses the key, for example PREF_BREAKFAST_TIME, so each meal keeps its own
     * time.
     */
    public static void saveNotificationSettings(Context context, NotTime time, String pref) {
        Gson gson = new Gson();
        String json = gson.toJson(time, NotTime.class);
        put(context, pref, json);
    }

    public static NotTime loadNotificationSettings(Context context, String pref) {
        Gson gson = new Gson();
        String json = getString(context, pref);
        return gson.fromJson(json, NotTime.class);
    }

    /**
     * Returns true only on the first call: the flag starts false, so it is set to true and !false
     * is returned; each later call reads true and returns false.
     */
    public static boolean isFirstStart(Context context){
        boolean result = getBoolean(context, PREF_FIRST_START);
        if (!result) {
            put(context, PREF_FIRST_START, true);
        }
        return !result;
    }

}

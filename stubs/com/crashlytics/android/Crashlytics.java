package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the Crashlytics crash-reporting service, which no registry serves: start does
 * nothing, so no report is sent anywhere.
 */
public class Crashlytics {

    public static void start(Context context) {
    }
}

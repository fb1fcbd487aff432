/*
 * Sets process-wide defaults once at start-up: the default font that Calligraphy applies to views,
 * and the Facebook SDK, both ready before activities use them.
 */
package com.obrebex.thatsugarapp.system;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.obrebex.thatsugarapp.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SAApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        CalligraphyConfig.initDefault(getResources().getString(R.string.font_source_sans_pro_regular), R.attr.fontPath);

        // Initialize the Facebook SDK
        FacebookSdk.sdkInitialize(this);
    }
}

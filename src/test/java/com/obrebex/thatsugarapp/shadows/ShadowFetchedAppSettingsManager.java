package com.obrebex.thatsugarapp.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for Facebook's app settings servers, which this host can't reach: the settings
 * fetch that FacebookSdk.sdkInitialize starts does nothing (under Robolectric it would end by
 * binding the ad-id service with a null binder, which crashes the main looper).
 */
@Implements(className = "com.facebook.internal.FetchedAppSettingsManager")
public class ShadowFetchedAppSettingsManager {

    @Implementation
    protected static void loadAppSettingsAsync() {
    }
}

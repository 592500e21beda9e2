package com.facebook.appevents;

import android.content.Context;

/** Stand-in for the Facebook SDK's app events (the service is not rebuilt here): a no-op. */
public class AppEventsLogger {

    /**
     * Empty, unlike the SDK, which logs an app activation event.
     */
    public static void activateApp(Context context) {
    }
}

package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK (the service is not rebuilt here): a no-op. */
public class FacebookSdk {

    /**
     * Empty, unlike the SDK, which initializes itself here.
     */
    public static void sdkInitialize(Context context) {
    }
}

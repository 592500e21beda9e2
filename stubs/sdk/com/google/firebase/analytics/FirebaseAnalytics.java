package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics (the service is not rebuilt here): a no-op. */
public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object on each call, unlike Firebase's single shared instance.
        return new FirebaseAnalytics();
    }
}

package ru.lenovo;

import android.app.Activity;

/** Stand-in for third-party code that is not available: a no-op. */
public class banner_2 {

    public static void lenovo(Activity activity) {
    }
}

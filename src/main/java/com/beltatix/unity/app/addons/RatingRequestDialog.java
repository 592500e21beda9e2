package com.beltatix.unity.app.addons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.app.AppUtils;
import com.beltatix.core.helpers.PrefsHelper;

/**
 * Asks the player to rate the game once it has been started a few times. The count and the
 * answer live in the app's settings (PrefsHelper); after "Rate" or "Never" it asks no more.
 */
public class RatingRequestDialog {

    /**
     * With 3, starts 1 and 2 never ask; start 3 and later do.
     */
    public static final int GAME_STARTS_BEFORE_ASKING = 3;
    /**
     * Keys in the shared settings; renaming them resets every player's count and answer.
     */
    static final String KEY_GAME_STARTS = "rating_game_starts";
    static final String KEY_DONE = "rating_done";

    private Activity activity;
    private PrefsHelper prefs;

    private RatingRequestDialog() {}

    public static RatingRequestDialog create(Activity activity) {
        RatingRequestDialog dialog = new RatingRequestDialog();
        dialog.activity = activity;
        dialog.prefs = new PrefsHelper(activity);
        return dialog;
    }

    public void registerGameStart() {
        // The second argument is the starting value, so the first start stores 1.
        prefs.incrementInteger(KEY_GAME_STARTS, 0);
    }

    public boolean isRatingDialogReady() {
        // KEY_DONE wins over the count: after Rate or Never it is never ready again.
        return !prefs.getBoolean(KEY_DONE, false)
                && prefs.getInt(KEY_GAME_STARTS, 0) >= GAME_STARTS_BEFORE_ASKING;
    }

    /**
     * Shows the dialog on the main thread after delayMs. "Later" leaves everything as it is, so
     * the next start asks again.
     */
    public void createAndShowDialog(int delayMs) {
        // Posted to the main looper, so this may be called from any thread; delayMs counts from
        // this call.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Enjoying the game? Please take a moment to rate it.")
                        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Marked done before leaving for the store, so coming back never
                                // asks again.
                                prefs.putBoolean(KEY_DONE, true);
                                ActivityUtils.goToUrl(activity, "market://details?id=" + AppUtils.getPackageName(activity));
                            }
                        })
                        .setNeutralButton("Later", null)
                        .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.putBoolean(KEY_DONE, true);
                            }
                        })
                        .create().show();
            }
        }, delayMs);
    }
}

package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is a plain
 * FrameLayout that writes each call it gets to the log (tag "UnityPlayer"), and writes each
 * message sent to the game to the log (tag "Unity"): that is how a run or a test sees what the
 * game was told.
 */
public class UnityPlayer extends FrameLayout {

    public static final String TAG = "UnityPlayer";
    public static final String MESSAGE_TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * This stub only logs the message, unlike Unity, which calls the named method on the named
     * game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(MESSAGE_TAG, gameObject + "." + method + "(" + message + ")");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    /** The game takes every event it is given. */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}

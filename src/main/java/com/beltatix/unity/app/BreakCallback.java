package com.beltatix.unity.app;

/**
 * Run once an ad break is over: onCrashExit is true when an ad was shown and has ended, false when
 * none could be shown.
 */
public interface BreakCallback {
    public void execute(boolean onCrashExit);
}

package com.elvalio.itelmobiledialer.util;

/**
 * Told when one of the app's screens comes to the front (update, markForeground, activityResumed,
 * setForeground) and when it leaves (onUserLeave, markBackground, setBackground); nothing asks yet.
 */
public final class AppVisibility {

    public static void update() {
    }

    public static void markForeground() {
        update();
    }

    public static void activityResumed() {
        update();
    }

    public static void setForeground() {
        update();
    }

    public static void onUserLeave() {
    }

    public static void markBackground() {
        onUserLeave();
    }

    public static void setBackground() {
        onUserLeave();
    }
}

package com.elvalio.itelmobiledialer.util;

/**
 * Whether one of the app's screens is in front: set when one comes to the front (update,
 * markForeground, activityResumed, setForeground), cleared when it leaves (onUserLeave,
 * markBackground, setBackground).
 */
public final class AppVisibility {
    public static volatile boolean foreground;

    public static void update() {
        foreground = true;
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
        foreground = false;
    }

    public static void markBackground() {
        onUserLeave();
    }

    public static void setBackground() {
        onUserLeave();
    }
}

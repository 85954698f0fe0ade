/*
 * Volatile, so a change made on the main thread is seen by any thread reading foreground.
 */
package com.elvalio.itelmobiledialer.util;

/**
 * Whether one of the app's screens is in front: set when one comes to the front, cleared when it
 * leaves.
 */
public final class AppVisibility {
    public static volatile boolean foreground;

    public static void setForeground() {
        foreground = true;
    }

    public static void setBackground() {
        foreground = false;
    }
}

package com.elvalio.itelmobiledialer.util;

/**
 * Whether one of the app's screens is in front. The screens call it under several names: update,
 * markForeground, activityResumed and setForeground when they resume; onUserLeave, markBackground
 * and setBackground when they are left.
 */
public final class AppVisibility
{

    private AppVisibility()
    {
    }

    public static boolean isForeground()
    {
        return foreground;
    }

    public static void update()
    {
        foreground = true;
    }

    public static void markForeground()
    {
        foreground = true;
    }

    public static void activityResumed()
    {
        foreground = true;
    }

    public static void setForeground()
    {
        foreground = true;
    }

    public static void onUserLeave()
    {
        foreground = false;
    }

    public static void markBackground()
    {
        foreground = false;
    }

    public static void setBackground()
    {
        foreground = false;
    }

    private static volatile boolean foreground;
}

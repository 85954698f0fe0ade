/*
 * Static helpers with no shared state. They normalise a dialled number to digits, report whether
 * the active, Wi-Fi or mobile network is connected through the system ConnectivityManager, format
 * second counts as clock-style durations, read the screen orientation, and join strings with a
 * separator.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers: phone numbers, the network's state, durations and joined lists.
 */
public final class ImageFileFactory {

    private ImageFileFactory() {
    }

    /**
     * A number as the switch knows its subscribers: digits only, without the international
     * prefix ("+880 1000-00000" and "0088010000000" both give "88010000000"). The user's own
     * number (username) does not change it.
     */
    public static String formatNumber(String number, String username) {
        // Only the ASCII digits 0 to 9 are kept, so spaces, dashes and a leading plus drop out. A
        // null number throws at number.length().
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9')
                digits.append(c);
        }
        String s = digits.toString();
        // Only one leading "00" is removed. For example, "0088010" becomes "88010", and a number
        // with no digits gives "".
        if (s.startsWith("00"))
            s = s.substring(2);
        return s;
    }

    public static boolean isNetworkAvailable(Context context) {
        // With no active network the info is null, so the result is false instead of a
        // NullPointerException.
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isMobileDataConnected(Context context) {
        NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /** A VoIP call's duration in seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        // Example: 3725 s gives h=1, m=2, s=5, which prints "1:02:05". For 59 s, h is 0, so the
        // short form "0:59" is used.
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        if (h > 0)
            return String.format("%d:%02d:%02d", h, m, s);
        return String.format("%d:%02d", m, s);
    }

    /** A call-through call's duration in seconds, as the phone's call log gives it. */
    public static String formatCallThroughDuration(long seconds) {
        // Uses the same m:ss or h:mm:ss layout as VoIP calls.
        return formatDuration(seconds);
    }

    /** The screen's orientation (Configuration.ORIENTATION_*). */
    public static int getDisplayMode(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between parts. An empty array gives "", and one part comes back
        // unchanged.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                sb.append(separator);
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}

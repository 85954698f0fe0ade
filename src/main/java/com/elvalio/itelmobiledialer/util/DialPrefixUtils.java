/*
 * Builds the string a call-through dials from the saved access number.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.SharedPreferences;

/**
 * Builds what a call-through dials: the operator's access number (kept under "access" by
 * DialerService.saveAccess), a pause, then the wanted number. Without an access number the number
 * goes out as it is.
 */
public final class DialPrefixUtils {

    private DialPrefixUtils() {
    }

    public static String applyPrefix(String number, SharedPreferences prefs) {
        // Unset defaults to empty, which means no prefix.
        String access = prefs.getString("access", "");
        // With access "123" and number "4567" the result is "123,4567".
        if (access.length() == 0)
            return number;
        // ',' is the dialler's pause
        return access + "," + number;
    }
}

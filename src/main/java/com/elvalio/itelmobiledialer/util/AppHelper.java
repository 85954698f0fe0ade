package com.elvalio.itelmobiledialer.util;

/**
 * The type of DialerService.utility.
 */
public final class AppHelper {
}

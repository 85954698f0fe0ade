/*
 * Takes the service but keeps no reference to it.
 */
package com.elvalio.itelmobiledialer.service;

import android.os.Binder;

/**
 * The binder onBind returns.
 */
final class LocalBinder extends Binder {

	LocalBinder(DialerService service) {
	}
}

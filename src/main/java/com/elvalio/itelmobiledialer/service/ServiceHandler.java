/*
 * Adds nothing to Handler; which thread it serves depends only on the looper passed in.
 */
package com.elvalio.itelmobiledialer.service;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the service's background thread; every task the service posts runs on it.
 */
final class ServiceHandler extends Handler {

	ServiceHandler(Looper looper) {
		super(looper);
	}
}

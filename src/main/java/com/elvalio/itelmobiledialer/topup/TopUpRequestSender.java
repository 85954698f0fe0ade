/*
 * Formats request lines and queues them on the connection's sender thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Request lines for the top-up server (format in TopUpClient).
 */
final class TopUpRequestSender {
	/** Has DialerService hand TopUpClient the account and server, before what is posted after this. */
	static void requestSession(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("topup", ""));
	}

	static void line(ConnectionHandler connection, String... fields) {
		// line(c, "LOGIN", "u", "p") sends "LOGIN|u|p|END".
		connection.send(String.join(TopUpClient.SEPARATOR, fields) + TopUpClient.SEPARATOR + TopUpClient.END_MARKER);
	}

	/** Asks the country list. */
	static void send(ConnectionHandler connection, String separator) {
		// The separator parameter is unused; line adds its own.
		line(connection, "TOP_UP_COUNTRY_LIST");
	}

	/** Asks the state of the logged requests. */
	static void send(ConnectionHandler connection, String[] requestIds, String separator) {
		// Ids {a,b} with "|" become one field, sent as "TOP_UP_LOG_REPORT|a|b|END".
		line(connection, "TOP_UP_LOG_REPORT" + separator + String.join(separator, requestIds));
	}

	/** Submits a top-up; tail is the country code, a separator and the end marker. */
	static void send(ConnectionHandler connection, String operatorId, String mobile, String amount, String separator, String tail) {
		// No end marker is added here. Tail "US|END" gives "TOP_UP_SUBMIT|op|mob|5|US|END".
		connection.send(String.join(separator, "TOP_UP_SUBMIT", operatorId, mobile, amount, tail));
	}
}

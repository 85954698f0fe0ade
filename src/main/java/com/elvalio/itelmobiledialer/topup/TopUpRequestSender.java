package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Builds the request lines for the top-up server (format in TopUpClient) and queues them on the
 * connection.
 */
final class TopUpRequestSender {
	private TopUpRequestSender() {
	}

	/**
	 * Asks DialerService to hand its account and the top-up server address to TopUpClient
	 * (sendTopUp). Delivered on the main thread before anything posted after this call.
	 */
	static void requestSession(Context context) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("topup", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private static String line(String... fields) {
		StringBuilder builder = new StringBuilder();
		for (String field : fields)
			builder.append(field).append(TopUpClient.SEPARATOR);
		return builder.append(TopUpClient.END_MARKER).toString();
	}

	static void login(ConnectionHandler connection, String user, String password) {
		connection.send(line("LOGIN", user, password));
	}

	/** Asks the country list. */
	static void send(ConnectionHandler connection, String separator) {
		connection.send("COUNTRIES" + separator + TopUpClient.END_MARKER);
	}

	/** Asks the state of the logged requests. */
	static void send(ConnectionHandler connection, String[] requestIds, String separator) {
		StringBuilder builder = new StringBuilder("REPORT");
		for (String id : requestIds)
			builder.append(separator).append(id);
		connection.send(builder.append(separator).append(TopUpClient.END_MARKER).toString());
	}

	/** Submits a top-up; tail is the country code, a separator and the end marker. */
	static void send(ConnectionHandler connection, String operatorId, String mobile, String amount, String separator, String tail) {
		connection.send("SUBMIT" + separator + operatorId + separator + mobile + separator + amount + separator + tail);
	}

	static void requestOperators(ConnectionHandler connection, String countryCode) {
		connection.send(line("OPERATORS", countryCode));
	}

	static void requestAmount(ConnectionHandler connection, String countryCode, String operatorId, String mobile, int service, String amount) {
		connection.send(line("AMOUNT", countryCode, operatorId, mobile, String.valueOf(service), amount));
	}
}

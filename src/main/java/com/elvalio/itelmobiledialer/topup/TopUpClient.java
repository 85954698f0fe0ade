/*
 * Holds the single shared top-up state. requestTopUp stores the account and server, connect opens
 * a ConnectionHandler and logs in, and the handler fills countries, operators, response and
 * topUpInfo from the answers. getInstance points both the client and the connection at the current
 * screen.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;

import java.net.Socket;

/**
 * The one client of the operator's top-up server, shared by the top-up screens: DialerService hands
 * it the account and the server (requestTopUp), the screens' tasks connect, ConnectionHandler reads.
 *
 * Wire format: a message a line, fields joined by SEPARATOR, the last field END_MARKER. On connect the
 * app sends LOGIN|user|password, refused with LOGIN_FAILED|message (and closed). Each request bears
 * the name of the action its answer is broadcast as, com.elvalio.itelmobiledialer.topup.<name>:
 *   TOP_UP_COUNTRY_LIST                                    -> |code|name|...
 *   TOP_UP_OPERATOR_LIST|country                           -> |id|name|...
 *   TOP_UP_AMOUNT|country|operator|mobile|service|amount  -> |code|message|amount
 *   TOP_UP_SUBMIT|operator|mobile|amount|country           -> |code|message|requestId|status
 *   TOP_UP_LOG_REPORT|requestId|...                        -> |requestId|status|...
 * Code "0" means accepted; status 1 done, 0 failed, 2 pending.
 */
public final class TopUpClient {
	static final String SEPARATOR = "|";
	static final String END_MARKER = "END";
	/**
	 * Static so every top-up screen shows and dismisses the same dialog.
	 */
	static ProgressDialog progressDialog;
	private static final TopUpClient instance = new TopUpClient();

	String user, password, host;
	int port;
	Activity activity;
	ConnectionHandler connection;
	TopUpList countries, operators;
	TopUpResponse response, topUpInfo;

	/**
	 * Only stores the settings; nothing connects until connect().
	 */
	public static void requestTopUp(String user, String password, String host, int port) {
		instance.user = user;
		instance.password = password;
		instance.host = host;
		instance.port = port;
	}

	/** The shared client, now reporting to the given screen. */
	static TopUpClient getInstance(Activity activity) {
		instance.activity = activity;
		if (instance.connection != null)
			instance.connection.activity = activity;
		return instance;
	}

	/** Opens the connection and logs in; on failure isConnected() stays false. */
	synchronized void connect() {
		// Synchronized, so two tasks cannot open two sockets; an open connection is kept.
		if (isConnected())
			return;
		try {
			// Opening a Socket blocks, so callers run this off the main thread. A failure leaves
			// the previous connection, null or closed, and isConnected stays false.
			connection = new ConnectionHandler(this, new Socket(host, port), activity);
			// Queued first, so LOGIN precedes every later request on this socket.
			TopUpRequestSender.line(connection, "LOGIN", user, password);
		} catch (Exception e) {
		}
	}

	synchronized boolean isConnected() {
		return connection != null && connection.isOpen();
	}

	synchronized ConnectionHandler getConnection() {
		return connection;
	}

	synchronized void disconnect() {
		// The field is not cleared; isConnected then turns false because the socket is closed, so
		// the next connect opens a new one.
		if (connection != null)
			connection.close();
	}
}

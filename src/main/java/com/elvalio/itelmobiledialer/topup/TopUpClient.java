package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;

/**
 * The one client of the operator's top-up server, shared by the top-up screens. DialerService
 * hands it the account and the server address (requestTopUp); the screens' tasks connect, and
 * ConnectionHandler reads the answers.
 *
 * Wire format: one message per line, fields joined by SEPARATOR, the last field END_MARKER.
 * App to server: LOGIN|user|password|END (sent on connect), COUNTRIES|END,
 * OPERATORS|countryCode|END, AMOUNT|countryCode|operatorId|mobile|service|amount|END,
 * SUBMIT|operatorId|mobile|amount|countryCode|END, REPORT|requestId|...|END.
 * Server to app: LOGIN_OK|END, LOGIN_FAILED|message|END, COUNTRIES|code|name|...|END,
 * OPERATORS|countryCode|id|name|...|END, AMOUNT|code|message|amount|END,
 * SUBMIT|code|message|requestId|status|END, REPORT|requestId|status|...|END.
 * Code "0" means accepted; status 1 done, 0 failed, 2 pending.
 */
public final class TopUpClient {
	static final String SEPARATOR = "|";
	static final String END_MARKER = "END";
	static ProgressDialog progressDialog;
	private static final TopUpClient instance = new TopUpClient();

	String user;
	String password;
	String host;
	int port;
	Activity activity;
	ConnectionHandler connection;
	TopUpList countries;
	TopUpList operators;
	TopUpResponse response;
	TopUpResponse topUpInfo;

	/**
	 * Sets the account and the server of the shared client; a connection to an older setting is
	 * dropped.
	 */
	public static void requestTopUp(String user, String password, String host, int port) {
		synchronized (instance) {
			if (!Objects.equals(user, instance.user) || !Objects.equals(password, instance.password) || !Objects.equals(host, instance.host) || port != instance.port)
				instance.disconnect();
			instance.user = user;
			instance.password = password;
			instance.host = host;
			instance.port = port;
		}
	}

	/** The shared client, now reporting to the given screen. */
	static TopUpClient getInstance(Activity activity) {
		synchronized (instance) {
			instance.activity = activity;
			if (instance.connection != null)
				instance.connection.activity = activity;
			return instance;
		}
	}

	/** Opens the connection and logs in; on failure isConnected() stays false. */
	synchronized void connect() {
		if (isConnected())
			return;
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 10000);
			connection = new ConnectionHandler(this, socket, activity);
			TopUpRequestSender.login(connection, user, password);
		} catch (Exception e) {
			Log.d("TopUpClient", "connect failed: " + e);
			connection = null;
		}
	}

	synchronized boolean isConnected() {
		return connection != null && connection.isOpen();
	}

	synchronized ConnectionHandler getConnection() {
		return connection;
	}

	synchronized void disconnect() {
		if (connection != null)
			connection.close();
		connection = null;
	}
}

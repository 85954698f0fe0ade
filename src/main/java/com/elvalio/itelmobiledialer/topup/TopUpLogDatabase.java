/*
 * Keeps a local row per submitted top-up. insert stamps it with the current time, query returns
 * rows newest first for the day-grouped log, and updateStatus rewrites status by the server's
 * request id when a report arrives.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The kept top-up requests: number, amount, status (1 done, 0 failed, other pending), date (ms) and
 * the server's request id.
 */
final class TopUpLogDatabase extends SQLiteOpenHelper {
	TopUpLogDatabase(Context context) {
		// Version 1; onCreate builds the table on the first open.
		super(context, "topup_log.db", null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE topup_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, amount TEXT, status INTEGER, date INTEGER, request_id TEXT)");
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	final void insert(String number, String amount, int status, String requestId) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("amount", amount);
		values.put("status", status);
		// Milliseconds now; the log sorts and groups days by this value.
		values.put("date", System.currentTimeMillis());
		values.put("request_id", requestId);
		getWritableDatabase().insert("topup_log", null, values);
	}

	/** Newest first. */
	final Cursor query() {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().query("topup_log", null, null, null, null, null, "date DESC");
	}

	final void updateStatus(String requestId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Updates every row with this request id; an unknown id changes nothing.
		getWritableDatabase().update("topup_log", values, "request_id = ?", new String[] { requestId });
	}
}

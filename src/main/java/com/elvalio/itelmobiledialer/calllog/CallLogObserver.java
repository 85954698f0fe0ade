/*
 * Matches a call-through call to the phone's own call log after that call ends. onChange fires on
 * every change to the log and reads the newest outgoing call placed at or after the record's
 * timestamp. Once one is found, it copies the duration into the record, clears DialerService's
 * static flag and stores the record. The observer itself stays registered; the cleared flag makes
 * later changes return at once.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.CallThroughRecord;
import com.elvalio.itelmobiledialer.service.DialerService;

/**
 * Watches the phone's call log. When the call-through call placed by DialerService has ended
 * (the phone logs an outgoing call made at or after the record's time), the record takes that
 * call's duration and goes into the app's call log.
 */
public final class CallLogObserver extends ContentObserver {
    private final DialerService service;
    private final CallThroughRecord record;

    public CallLogObserver(Handler handler, DialerService service, CallThroughRecord record) {
        super(handler);
        this.service = service;
        this.record = record;
    }

    @Override
    public void onChange(boolean selfChange) {
        // No call-through is in progress, or it has already been stored, so there is nothing to
        // match.
        if (!DialerService.isCallThroughActive)
            return;
        // Sorted newest first, so the first row is the most recent outgoing call since the record
        // was made.
        Cursor cursor = service.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] { CallLog.Calls.DURATION },
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.DATE + " >= ?",
                new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE), String.valueOf(record.timestamp) },
                CallLog.Calls.DATE + " DESC");
        if (cursor == null)
            return;
        try {
            // No such row means the call is not logged yet; the next change tries again.
            if (cursor.moveToFirst()) {
                record.duration = cursor.getLong(0);
                // The flag is cleared before the insert, so one call is stored only once.
                DialerService.isCallThroughActive = false;
                ChatDatabase.getInstance(service).insertCallLog(record);
            }
        } finally {
            cursor.close();
        }
    }
}

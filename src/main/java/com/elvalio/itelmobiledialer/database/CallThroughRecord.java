/*
 * Mutable holder with public fields and no checks. ChatDatabase.insertCallLog copies each field
 * into a calllog row, with state going into the type column.
 */
package com.elvalio.itelmobiledialer.database;

/**
 * One row of the app's call log: the number, when the call started, its type (state: 0 outgoing,
 * 1 incoming, 2 missed, 3 call-through) and its duration in seconds. DialerService fills one for
 * each call-through; CallLogObserver completes and stores it.
 */
public final class CallThroughRecord {
    public String phoneNumber;
    public long timestamp;
    public int state;
    public long duration;
}

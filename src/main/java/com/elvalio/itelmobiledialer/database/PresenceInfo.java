/*
 * A plain holder of one contact's presence fields, filled and read elsewhere; it has no behaviour
 * of its own.
 */
package com.elvalio.itelmobiledialer.database;

/**
 * The presence of one contact: its contact id, number, state (1 online, 2 busy, 3 away, 4 offline)
 * and note.
 */
public final class PresenceInfo {
    public int id;
    public String number;
    public int presenceState;
    public String presenceNote;
}

/*
 * Mutable holder with public fields. ChatDatabase.insertMessage and insertGroupMessage copy it
 * into one messages row, normalizing from and storing direction as messagetype.
 */
package com.elvalio.itelmobiledialer.database;

/**
 * One chat message as DialerService hands it to ChatDatabase: direction 0 outgoing, 1 incoming;
 * status the delivery status (200 delivered, -1 not yet confirmed); read 1 or 0; groupId "" for a
 * one-to-one message; callId the message's id at the switch.
 */
public final class ChatMessage {
    public String content;
    public String from;
    public int status;
    public long timestamp;
    public int direction;
    public String groupId;
    public int read;
    public String callId;
}

package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.database.ChatMessage;

import java.util.LinkedList;

/**
 * The queue of chat messages waiting to go to the switch (resendFailedMessages puts the failed
 * ones back here).
 */
public final class MessageStore {
    private final LinkedList<ChatMessage> queue = new LinkedList<ChatMessage>();

    public synchronized void insertMessage(ChatMessage message) {
        queue.add(message);
    }
}

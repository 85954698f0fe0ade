/*
 * insertMessage queues one delivery per message on the provider's single outbox thread. Messages
 * therefore leave in the order inserted, after any work queued earlier. A delivery that fails is
 * marked 404 by deliver, not here.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.database.ChatMessage;

/**
 * The queue of one-to-one chat messages waiting to go to the switch (resendFailedMessages puts the
 * failed ones back here): the signalling's outbox sends them in turn.
 */
public final class MessageStore {
    private final SIPProvider provider;

    MessageStore(SIPProvider provider) {
        this.provider = provider;
    }

    public void insertMessage(ChatMessage message) {
        provider.outbox.execute(() -> provider.deliver(message.from, message.callId, message.content));
    }
}

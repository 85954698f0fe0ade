/*
 * Packet counters shared by MediaHandler's receive thread, which calls count once per packet, and
 * the call screen, which reads and resets them. Every method synchronizes on the class, so
 * concurrent updates are never lost. MediaHandler.start zeroes both counters before a call.
 */
package com.elvalio.itelmobiledialer.media;

/**
 * Counts the call's received and missing media packets; the call screen reads and resets them for
 * its link-quality view.
 */
public final class CallQualityMonitor {
    private static int receivedPacketCount = 0;
    private static int missingPacketCount = 0;

    /** A packet came, after the given number of missing ones. */
    static synchronized void count(int missing) {
        receivedPacketCount++;
        missingPacketCount += missing;
    }

    public static synchronized int getReceivedPacketCount() {
        return receivedPacketCount;
    }

    public static synchronized int getMissingPacketCount() {
        return missingPacketCount;
    }

    public static synchronized void resetReceivedPacketCount() {
        receivedPacketCount = 0;
    }

    public static synchronized void resetMissingPacketCount() {
        missingPacketCount = 0;
    }
}

/*
 * Phases of one VoIP call, from none to connected.
 */
package com.elvalio.itelmobiledialer.util;

/**
 * The state of a VoIP call; READY when there is none.
 */
public enum CallState {
    READY,
    CALLING,
    INCOMING,
    PROGRESSING,
    CONNECTED
}

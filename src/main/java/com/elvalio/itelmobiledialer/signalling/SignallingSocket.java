/*
 * Sends and receives UTF-8 text as single UDP datagrams to and from one fixed switch address.
 * Callers send, then call receive, which waits up to a timeout and returns null if nothing
 * arrives. Once close is called, later calls fail.
 */
package com.elvalio.itelmobiledialer.signalling;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * The UDP link to the operator's switch: text messages out, text messages in. The socket stays
 * unconnected, so a server not (yet) listening means no answer rather than an error.
 */
public final class SignallingSocket {
    private final InetSocketAddress switchAddress;
    private final DatagramSocket socket;

    public SignallingSocket(InetSocketAddress switchAddress) throws SocketException {
        this.switchAddress = switchAddress;
        // No local port is given, so the system picks a free one, and the switch's replies come
        // back to that port.
        socket = new DatagramSocket();
    }

    /** The switch's address. */
    public InetAddress getAddress() {
        return switchAddress.getAddress();
    }

    public void send(String message) throws IOException {
        byte[] data = message.getBytes("UTF-8");
        socket.send(new DatagramPacket(data, data.length, switchAddress));
    }

    /** The next message, or null when none comes within timeoutMs. */
    public String receive(int timeoutMs) throws IOException {
        // 65535 bytes is at least the largest UDP payload, so a received message is never cut
        // short.
        byte[] buffer = new byte[65535];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        // The timeout is set again on every call, so each receive waits only as long as its own
        // argument says. In Java a value of zero means wait forever.
        socket.setSoTimeout(timeoutMs);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8");
    }

    public void close() {
        socket.close();
    }
}

package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Feeds a VideoPlayer with the frames of the remote video: receives the RTP packets on the call's
 * media socket (SIPProvider.rtpSocket) while the player plays, puts them back in sequence order
 * and their payloads together (depacketize, per codec) into whole frames. A frame that lost a
 * packet is dropped.
 */
public abstract class PlaybackController implements Runnable {

	// the controller started last and its thread, which receives once the one before has ended; a
	// packet that an earlier thread still took goes to it
	private static volatile PlaybackController latest;
	private static Thread receiving;
	private Thread before;
	final VideoPlayer player;
	private DatagramSocket socket;
	// packets that came ahead of a missing one, by sequence number
	private final Map<Integer, byte[]> pending = new HashMap<>();
	// the sequence number due next, -1 before the first packet
	private int next = -1;
	// the frame being put together lacks a packet
	private boolean broken;
	private int frameTime;
	byte[] frame = new byte[65536];
	int size;

	PlaybackController(VideoPlayer player) {
		this.player = player;
	}

	public void start() throws SocketException {
		socket = SIPProvider.rtpSocket;
		socket.setSoTimeout(200);
		player.start();
		latest = this;
		before = receiving;
		receiving = new Thread(this, "PlaybackController");
		receiving.start();
	}

	public void stop() {
		player.stop();
	}

	@Override
	public final void run() {
		DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
		while (player.playing) {
			try {
				if (before != null)
					before.join();
				socket.receive(packet);
				(player.playing ? this : latest).receive(Arrays.copyOf(packet.getData(), packet.getLength()));
			} catch (SocketTimeoutException e) {
			} catch (IOException | InterruptedException e) {
				return; // the call's socket is closed
			}
		}
	}

	final synchronized void receive(byte[] p) {
		int sequence = (p[2] & 0xff) << 8 | p[3] & 0xff;
		if (next < 0)
			next = sequence;
		if (((sequence - next) & 0xffff) >= 0x8000)
			return; // too late, its frame is gone
		pending.put(sequence, p);
		while (true) {
			for (byte[] q; (q = pending.remove(next)) != null; next = (next + 1) & 0xffff)
				take(q);
			int first = 0x10000, marker = 0x10000, last = -1;
			for (Map.Entry<Integer, byte[]> e : pending.entrySet()) {
				int d = (e.getKey() - next) & 0xffff;
				first = Math.min(first, d);
				last = Math.max(last, d);
				if (e.getValue()[1] < 0)
					marker = Math.min(marker, d);
			}
			// a frame ended after the gap and the next one has begun: the gap is lost
			if (marker >= last)
				return;
			next = (next + first) & 0xffff;
			broken = true;
		}
	}

	private void take(byte[] p) {
		int time = (p[4] & 0xff) << 24 | (p[5] & 0xff) << 16 | (p[6] & 0xff) << 8 | p[7] & 0xff;
		if (time != frameTime)
			size = 0; // the end of the frame before was lost
		frameTime = time;
		int head = 12 + 4 * (p[0] & 0x0f);
		depacketize(p, head, p.length - head);
		if (p[1] < 0) { // marker: the frame's last packet
			if (!broken)
				player.decode(Arrays.copyOf(frame, size), (time & 0xffffffffL) * 100 / 9);
			size = 0;
			broken = false;
		}
	}

	// adds the payload of one packet (len bytes from off) to the frame with write
	abstract void depacketize(byte[] p, int off, int len);

	final void write(byte[] data, int off, int len) {
		if (size + len > frame.length)
			frame = Arrays.copyOf(frame, 2 * (size + len));
		System.arraycopy(data, off, frame, size, len);
		size += len;
	}
}

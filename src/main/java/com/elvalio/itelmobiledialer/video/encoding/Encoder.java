/*
 * Base class for the video encoders. start picks a MediaCodec encoder for the MIME type with a
 * YUV420 input format and configures it. encodeFrame, called per camera frame, converts and queues
 * the frame and drains every finished output buffer. Each output is copied and handed to a single
 * sender thread that runs the subclass's onEncoded, which packetises it through send into RTP
 * datagrams on SIPProvider.rtpSocket. setTimestamp sets the presentation time origin. stop halts
 * the codec, and release frees it and shuts the sender down.
 */
package com.elvalio.itelmobiledialer.video.encoding;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.VideoConstants;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.VideoUtils;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A MediaCodec video encoder fed with camera frames (CameraManager). start() configures it for the
 * rotated frame size of ColorFormatAndRotationHandler and the user's bitrate; presentation times
 * count from setTimestamp (microseconds). Encoded frames go as RTP packets over the call's media
 * socket (SIPProvider.rtpSocket, connected to the other side), sent from a thread of their own.
 */
public abstract class Encoder {

	// the largest RTP payload
	static final int MTU = 1200;
	/**
	 * The MIME type and RTP payload type come from the subclass constructor. payloadType must fit
	 * in 7 bits, since send ORs it with the marker bit.
	 */
	final String mimeType;
	final int payloadType;
	final VideoCallFrameActivity activity;
	MediaCodec codec;
	/**
	 * One reusable conversion buffer, sized in start, so encodeFrame makes no per-frame input
	 * copies.
	 */
	private byte[] frame;
	private boolean planar;
	private long timestamp;
	private ExecutorService sender;
	/**
	 * A random SSRC per encoder identifies this stream in every packet it sends.
	 */
	private final int ssrc = new Random().nextInt();
	/**
	 * Written only on the sender thread, through send. The cast to short wraps it at 65536 as the
	 * RTP sequence number does.
	 */
	private int sequence;

	Encoder(String mimeType, int payloadType, VideoCallFrameActivity activity) {
		this.mimeType = mimeType;
		this.payloadType = payloadType;
		this.activity = activity;
	}

	public final void setTimestamp(long timestampUs) {
		timestamp = timestampUs;
	}

	public void start() throws IOException {
		MediaCodecInfo info = VideoUtils.findCodec(mimeType, true);
		if (info == null)
			throw new IOException("no encoder for " + mimeType);
		int colorFormat = -1;
		// The first supported YUV420 format in the codec's own list order is taken, semi-planar or
		// planar.
		for (int format : info.getCapabilitiesForType(mimeType).colorFormats)
			if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
					|| format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				colorFormat = format;
				break;
			}
		if (colorFormat == -1)
			throw new IOException("no YUV420 input on " + info.getName());
		// planar tells convert which layout to write, since camera frames arrive as NV21.
		planar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		int w = ColorFormatAndRotationHandler.getOutputWidth(), h = ColorFormatAndRotationHandler.getOutputHeight();
		// The stored index selects a rate in VideoConstants.bitrates. It defaults to 2, giving
		// 250000 bit/s.
		int index = activity.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getInt("video_bitrate", 2);
		MediaFormat format = MediaFormat.createVideoFormat(mimeType, w, h);
		format.setInteger(MediaFormat.KEY_BIT_RATE, VideoConstants.bitrates[index]);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoConstants.FRAME_RATE);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		// With an I-frame interval of 1, a key frame comes about every second, so a receiver that
		// lost packets recovers quickly.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		codec = MediaCodec.createByCodecName(info.getName());
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();
		// YUV420 needs 1.5 bytes per pixel. For example, 320x240 gives 115200 bytes.
		frame = new byte[w * h * 3 / 2];
		// A single thread keeps packets in the order the codec produced them.
		sender = Executors.newSingleThreadExecutor();
	}

	// one NV21 camera frame in; whatever the codec has finished comes out to onEncoded
	public final void encodeFrame(byte[] nv21) {
		// Frames arriving before start or after release are dropped.
		if (codec == null)
			return;
		// A timeout of 0 means no waiting. If every input buffer is busy, this camera frame is
		// dropped.
		int in = codec.dequeueInputBuffer(0);
		if (in >= 0) {
			ColorFormatAndRotationHandler.convert(nv21, frame, planar);
			ByteBuffer buffer = codec.getInputBuffer(in);
			buffer.clear();
			buffer.put(frame);
			// Presentation time is the current time in microseconds minus the origin from
			// setTimestamp.
			codec.queueInputBuffer(in, 0, frame.length, System.nanoTime() / 1000 - timestamp, 0);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		for (int out; (out = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER;) {
			// Other negative values, such as format-changed, carry no data and are skipped, and
			// draining goes on until TRY_AGAIN_LATER.
			if (out < 0)
				continue;
			ByteBuffer buffer = codec.getOutputBuffer(out);
			// The bytes are copied out because the buffer goes back to the codec right after and
			// would be reused before the sender runs.
			byte[] data = new byte[info.size];
			buffer.position(info.offset);
			buffer.get(data);
			int flags = info.flags;
			long timeUs = info.presentationTimeUs;
			sender.execute(() -> onEncoded(data, flags, timeUs));
			codec.releaseOutputBuffer(out, false);
		}
	}

	// an encoded frame (or codec config), sent as RTP packets with send
	abstract void onEncoded(byte[] data, int flags, long timeUs);

	// one RTP packet: the payload header head, then len bytes of data from off
	final void send(byte[] head, byte[] data, int off, int len, boolean marker, long timeUs) {
		DatagramSocket socket = SIPProvider.rtpSocket;
		ByteBuffer rtp = ByteBuffer.allocate(12 + head.length + len);
		// 0x80 is RTP version 2. A timestamp of timeUs*9/100 converts microseconds to the 90 kHz
		// video clock, so 1,000,000 µs gives 90000.
		rtp.put((byte) 0x80).put((byte) ((marker ? 0x80 : 0) | payloadType)).putShort((short) sequence++)
				.putInt((int) (timeUs * 9 / 100)).putInt(ssrc).put(head).put(data, off, len); // 90 kHz clock
		try {
			// A packet is skipped while there is no socket. The datagram has no address, so it
			// goes to the socket's connected peer.
			if (socket != null)
				socket.send(new DatagramPacket(rtp.array(), rtp.position()));
		} catch (IOException e) {
			// A failed send is logged and that packet is lost, and later packets go on.
			Log.w("Encoder", "send", e);
		}
	}

	public void stop() {
		if (codec != null)
			codec.stop();
	}

	public void release() {
		if (codec != null)
			codec.release();
		// Nulling codec makes any later encodeFrame return at once.
		codec = null;
		// shutdown lets already queued sends finish but accepts no new ones.
		if (sender != null)
			sender.shutdown();
	}
}

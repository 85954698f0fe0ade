package com.elvalio.itelmobiledialer.video.encoding;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.elvalio.itelmobiledialer.util.VideoConstants;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.VideoUtils;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec video encoder fed with camera frames (CameraManager). start() configures it for the
 * rotated frame size of ColorFormatAndRotationHandler and the user's bitrate; presentation times
 * count from setTimestamp (microseconds).
 */
public abstract class Encoder {

	final String mimeType;
	final int width, height;
	final VideoCallFrameActivity activity;
	MediaCodec codec;
	private byte[] frame;
	private boolean planar;
	private long timestamp;

	Encoder(String mimeType, int width, int height, VideoCallFrameActivity activity) {
		this.mimeType = mimeType;
		this.width = width;
		this.height = height;
		this.activity = activity;
	}

	public final void setTimestamp(long timestampUs) {
		timestamp = timestampUs;
	}

	public void start() throws IOException {
		MediaCodecInfo info = VideoUtils.findEncoder(mimeType);
		if (info == null)
			throw new IOException("no encoder for " + mimeType);
		int colorFormat = -1;
		for (int format : info.getCapabilitiesForType(mimeType).colorFormats)
			if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
					|| format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				colorFormat = format;
				break;
			}
		if (colorFormat == -1)
			throw new IOException("no YUV420 input on " + info.getName());
		planar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		int w = ColorFormatAndRotationHandler.getOutputWidth(), h = ColorFormatAndRotationHandler.getOutputHeight();
		int index = activity.getSharedPreferences("MobileDialer", 0).getInt("video_bitrate", 2);
		MediaFormat format = MediaFormat.createVideoFormat(mimeType, w, h);
		format.setInteger(MediaFormat.KEY_BIT_RATE, VideoConstants.bitrates[index]);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoConstants.FRAME_RATE);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		codec = MediaCodec.createByCodecName(info.getName());
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();
		frame = new byte[w * h * 3 / 2];
	}

	// one NV21 camera frame in; whatever the codec has finished comes out to onEncoded
	public final void encodeFrame(byte[] nv21) {
		if (codec == null)
			return;
		int in = codec.dequeueInputBuffer(0);
		if (in >= 0) {
			ColorFormatAndRotationHandler.convert(nv21, frame, planar);
			ByteBuffer buffer = codec.getInputBuffer(in);
			buffer.clear();
			buffer.put(frame);
			codec.queueInputBuffer(in, 0, frame.length, System.nanoTime() / 1000 - timestamp, 0);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		for (int out; (out = codec.dequeueOutputBuffer(info, 0)) >= 0;) {
			ByteBuffer buffer = codec.getOutputBuffer(out);
			byte[] data = new byte[info.size];
			buffer.position(info.offset);
			buffer.get(data);
			onEncoded(data, info);
			codec.releaseOutputBuffer(out, false);
		}
	}

	// an encoded frame (or codec config); packetising it as RTP and sending it is issue 8's work
	void onEncoded(byte[] data, MediaCodec.BufferInfo info) {
	}

	public void stop() {
		if (codec != null)
			codec.stop();
	}

	public void release() {
		if (codec != null)
			codec.release();
		codec = null;
	}
}

/*
 * Checks whether this device can do video calls and looks up MediaCodec codecs.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Decides whether video calls are offered: they need a camera and a MediaCodec encoder for H.264
 * or H.263 (API 21 and up).
 */
public final class VideoUtils {

	public static boolean videoEnabled = false;

	public static boolean isSupported() {
		// Below API 21 the MediaCodecList constructor and getCodecInfos used by findCodec are not
		// available, so the check stops first.
		if (Build.VERSION.SDK_INT < 21 || Camera.getNumberOfCameras() == 0)
			return false;
		return findCodec("video/avc", true) != null || findCodec("video/3gpp", true) != null;
	}

	// records the H.264 encoder this device offers; VideoCallFrameActivity logs it when it
	// creates its encoder
	public static void initialize(SharedPreferences prefs) {
		MediaCodecInfo info = findCodec("video/avc", true);
		if (info != null)
			prefs.edit().putString("video_selected_codec_for_next_run_for_h264", info.getName()).commit();
	}

	// the first encoder, or the platform's software decoder, for the given MIME type, or null
	public static MediaCodecInfo findCodec(String mimeType, boolean encoder) {
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			// Encoders are accepted by any name. Decoders only if their name starts with
			// "OMX.google." or "c2.android.". The first match in list order wins.
			if (info.isEncoder() != encoder || !encoder && !info.getName().matches("(OMX\\.google|c2\\.android)\\..*"))
				continue;
			for (String type : info.getSupportedTypes())
				if (type.equalsIgnoreCase(mimeType))
					return info;
		}
		return null;
	}
}

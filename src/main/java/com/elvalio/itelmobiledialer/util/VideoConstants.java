/*
 * Holds the fixed video bitrate choices and frame rate.
 */
package com.elvalio.itelmobiledialer.util;

/**
 * The video bitrates the user can choose (preference video_bitrate is an index into these). The
 * first two are sent at 640x480, the others at 320x240.
 */
public final class VideoConstants {

	public static final String[] bitrateNames = { "1000 kbps", "500 kbps", "250 kbps", "128 kbps" };
	/**
	 * Parallel to bitrateNames: an index picks the label and its rate in bits per second. For
	 * example, index 2 means "250 kbps" and 250000, which is Encoder's default.
	 */
	public static final int[] bitrates = { 1000000, 500000, 250000, 128000 };
	public static final int FRAME_RATE = 15;
}

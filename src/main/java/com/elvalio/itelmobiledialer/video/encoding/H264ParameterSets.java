package com.elvalio.itelmobiledialer.video.encoding;

/**
 * The H.264 sequence and picture parameter sets (SPS, PPS) of a stream.
 */
public final class H264ParameterSets {

	public byte[] sps;
	public byte[] pps;
}

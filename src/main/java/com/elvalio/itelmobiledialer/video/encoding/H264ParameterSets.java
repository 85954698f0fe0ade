package com.elvalio.itelmobiledialer.video.encoding;

/**
 * The H.264 sequence and picture parameter sets of a stream; H264Encoder keeps its own.
 */
public final class H264ParameterSets {
}

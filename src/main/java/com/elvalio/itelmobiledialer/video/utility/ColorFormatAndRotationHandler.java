package com.elvalio.itelmobiledialer.video.utility;

/**
 * Turns the camera's NV21 preview frames into the encoder's input: planar (I420) or semi-planar
 * (NV12) YUV, turned clockwise by the camera's frame rotation so the other side sees them upright.
 * With a rotation of 90 or 270 the output is height x width.
 */
public final class ColorFormatAndRotationHandler {

	private static int width, height, rotation;

	// the camera frame's size
	public static void setSize(int height, int width) {
		ColorFormatAndRotationHandler.height = height;
		ColorFormatAndRotationHandler.width = width;
	}

	// clockwise degrees: 0, 90, 180 or 270
	public static void setRotation(int degrees) {
		rotation = degrees;
	}

	public static int getOutputWidth() {
		return rotation % 180 == 0 ? width : height;
	}

	public static int getOutputHeight() {
		return rotation % 180 == 0 ? height : width;
	}

	public static void convert(byte[] nv21, byte[] out, boolean planar) {
		int w = width, h = height, ow = getOutputWidth(), frame = w * h;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out[target(x, y, w, h, ow)] = nv21[y * w + x];
		// NV21 chroma: one V,U pair per 2x2 block
		for (int y = 0; y < h / 2; y++)
			for (int x = 0; x < w / 2; x++) {
				int i = target(x, y, w / 2, h / 2, ow / 2);
				byte v = nv21[frame + y * w + 2 * x], u = nv21[frame + y * w + 2 * x + 1];
				if (planar) {
					out[frame + i] = u;
					out[frame + frame / 4 + i] = v;
				} else {
					out[frame + 2 * i] = u;
					out[frame + 2 * i + 1] = v;
				}
			}
	}

	// index of (x, y) of a w x h plane once turned clockwise, in a plane ow wide
	private static int target(int x, int y, int w, int h, int ow) {
		switch (rotation) {
		case 90:
			return x * ow + (h - 1 - y);
		case 180:
			return (h - 1 - y) * ow + (w - 1 - x);
		case 270:
			return (w - 1 - x) * ow + y;
		default:
			return y * ow + x;
		}
	}
}

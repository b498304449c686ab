package com.welsarex.zen.timely.util;

import android.content.Context;
import android.content.res.Resources;

import com.welsarex.zen.miniparticle.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the nine-patch chunks of CardBackgroundCache's slices, which are 45 px wide. Only the
 * middle column and row stretch, so the rounded corners and the glow around them keep their size.
 */
public class NinePatchChunkGenerator {
	private static final int WIDTH = 45;
	// Res_png_9patch: a patch whose colour is not a single solid one
	private static final int NO_COLOR = 0x00000001;
	private static final int HEADER_SIZE = 32;
	private final int inset;
	private final int padding;

	public NinePatchChunkGenerator(Context context) {
		Resources r = context.getResources();
		padding = r.getDimensionPixelSize(R.dimen.card_cut_distance);
		// The card shape starts at the cut distance, its blur reaches the glow distance beyond
		// the edge, and its corners are drawn with half of card_radius.
		inset = Math.max(padding, r.getDimensionPixelSize(R.dimen.card_glow_distance))
				+ r.getDimensionPixelSize(R.dimen.card_radius) / 2;
	}

	/**
	 * Returns a serialized Res_png_9patch, in the device's byte order like
	 * Bitmap.getNinePatchChunk(), for a bitmap 45 px wide and height px tall.
	 */
	public byte[] createChunk(int height) {
		int[] xDivs = {inset, WIDTH - inset};
		int[] yDivs = {inset, height - inset};
		int colors = (xDivs.length + 1) * (yDivs.length + 1);
		int xDivsOffset = HEADER_SIZE;
		int yDivsOffset = xDivsOffset + xDivs.length * 4;
		int colorsOffset = yDivsOffset + yDivs.length * 4;
		ByteBuffer chunk = ByteBuffer.allocate(colorsOffset + colors * 4).order(ByteOrder.nativeOrder());
		chunk.put((byte) 0).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
		chunk.putInt(xDivsOffset).putInt(yDivsOffset);
		chunk.putInt(padding).putInt(padding).putInt(padding).putInt(padding);
		chunk.putInt(colorsOffset);
		for (int x : xDivs) {
			chunk.putInt(x);
		}
		for (int y : yDivs) {
			chunk.putInt(y);
		}
		for (int i = 0; i < colors; i++) {
			chunk.putInt(NO_COLOR);
		}
		return chunk.array();
	}
}

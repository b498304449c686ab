/*
 * Hands out fully saturated colors from a fixed wheel of 30 swatches spaced 12 degrees apart.
 * nextSwatch returns them in sequence, and pickRandomSwatch picks at random within successive
 * five-swatch segments. rebuildSwatches fills the table, and toColor converts one swatch through a
 * shared buffer. Both pickers share currentIndex, so mixing them continues from whichever ran
 * last. The mode fixes each swatch's value.
 */
package com.dorravik.paint;

import android.graphics.Color;

import java.util.Random;

public class RandomColorPicker {

	private String tag = "RandomColorPicker";

	float[] hsvBuffer = new float[3];
	int cycleLength = 6;
	Random random;
	int currentIndex;
	private HsvColor[] swatches;
	private ColorMode mode;
	private int cursor;
	private int segmentSize = 5;
	/**
	 * Relies on cycleLength and segmentSize being declared and initialized above it, giving 6 * 5
	 * = 30.
	 */
	int swatchCount = cycleLength * segmentSize;

	public RandomColorPicker(int colorSetSize, ColorMode colorMode) {
		mode = colorMode;
		random = new Random();
		random.setSeed(System.currentTimeMillis());
		currentIndex = 0;
		cursor = 0;
		rebuildSwatches();
	}

	private void debugLog(String tag, String string) {
	}

	public int toColor(HsvColor sw) {
		hsvBuffer[0] = sw.hue;
		hsvBuffer[1] = sw.saturation;
		hsvBuffer[2] = sw.value;
		return Color.HSVToColor(hsvBuffer);
	}

	public void rebuildSwatches() {
		HsvColor[] next = new HsvColor[swatchCount];
		int i = 0;

		// This local shadows the field, so rebuilding leaves the pickers' position untouched.
		int currentIndex = 0;
		// Together the three runs give hues 0, 12, 24 up to 348: indices 0-4 cover 0-48, 5-24
		// cover 60-288 and 25-29 cover 300-348.
		while (currentIndex < segmentSize * 1) {
			HsvColor color = new HsvColor(this);
			color.saturation = 1.0f;
			color.value = mode == ColorMode.BRIGHT_COLOR ? 1.0f : 0.92f;
			color.hue = (1 - 1) * 60.0f + 60.0f * (currentIndex)
					/ (segmentSize * 1);
			next[i++] = color;
			currentIndex++;
		}

		int offset = 0;
		while (currentIndex < segmentSize * 5) {
			HsvColor color = new HsvColor(this);
			color.saturation = 1.0f;
			color.value = mode == ColorMode.BRIGHT_COLOR ? 1.0f : 0.92f;
			color.hue = (2 - 1) * 60.0f + 240.0f * (offset)
					/ (segmentSize * 4);
			next[i++] = color;
			currentIndex++;
			offset++;
		}

		int offset2 = 0;
		while (currentIndex < segmentSize * 6) {
			HsvColor color = new HsvColor(this);
			color.saturation = 1.0f;
			color.value = mode == ColorMode.BRIGHT_COLOR ? 1.0f : 0.92f;
			color.hue = 300.0f + 60.0f * (offset2)
					/ (segmentSize * 1);
			next[i++] = color;
			currentIndex++;
			offset2++;
		}

		this.swatches = next;
	}

	public int nextSwatch() {
		// Increments before reading, so the first call after construction returns index 1 (hue
		// 12), and index 29 wraps to 0.
		currentIndex++;
		if (currentIndex >= this.swatchCount) {
			currentIndex = 0;
		}
		HsvColor sw = this.swatches[currentIndex];
		return toColor(sw);
	}

	public int pickRandomSwatch() {
		// cursor picks a five-swatch segment and the random offset picks a swatch inside it.
		// cursor runs 0 to 6 before resetting, so with cursor 6 the index lands on 30 to 34 and
		// the clamp below returns index 29.
		currentIndex = cursor * segmentSize
				+ random.nextInt(segmentSize);
		currentIndex = Math.min(swatchCount - 1, currentIndex);
		debugLog(tag, "index " + currentIndex);
		HsvColor sw = this.swatches[currentIndex];
		cursor++;
		if (cursor > cycleLength) {
			cursor = 0;
		}
		return toColor(sw);
	}

	public ColorMode getMode() {
		return mode;
	}

}

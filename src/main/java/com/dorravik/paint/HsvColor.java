/*
 * Mutable hue, saturation and value; RandomColorPicker.toColor turns one into a packed color.
 */
package com.dorravik.paint;

class HsvColor {
	public float hue;
	public float saturation;
	public float value;

	final RandomColorPicker owner;

	public HsvColor(RandomColorPicker randomColorPicker) {
		this.owner = randomColorPicker;
	}
}

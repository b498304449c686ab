/*
 * Two brightness modes; RandomColorPicker uses value 1.0 for BRIGHT_COLOR, otherwise 0.92.
 */
package com.dorravik.paint;

public enum ColorMode {
	BRIGHT_COLOR, DARK_COLOR
};

package com.pritavan.android.unityplugin.alps.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List format passed across the engine boundary: each field is written as its length, a colon and
 * the text; a null field is written as "-1:".
 */
public class StringUtil {

	public static String encode(String... values) {
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			if (value == null) {
				builder.append("-1:");
			} else {
				builder.append(value.length()).append(':').append(value);
			}
		}
		return builder.toString();
	}

	/**
	 * Returns null for a null string.
	 */
	public static String[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}
		List<String> values = new ArrayList<String>();
		int i = 0;
		while (i < encoded.length()) {
			int colon = encoded.indexOf(':', i);
			int length = Integer.parseInt(encoded.substring(i, colon));
			i = colon + 1;
			if (length < 0) {
				values.add(null);
			} else {
				values.add(encoded.substring(i, i + length));
				i += length;
			}
		}
		return values.toArray(new String[0]);
	}
}

/*
 * Holds the shared preference file name and keys, plus integer codes for quality and theme.
 * Quality defaults to the 720 code and theme to the classic code.
 */
package com.welsarex.zen.magic3d;

public class Constants {

	public static final String DEFAULT_SHARED_PREF = "default";

	public static final String PREF_KEY_QUALITY = "quality";

	/**
	 * Quality codes run from 1 to 3 and theme codes from 0 to 3; both are stored as ints under
	 * their keys.
	 */
	public static final int PREF_VALUE_QUALITY_480 = 1;

	public static final int PREF_VALUE_QUALITY_720 = 2;

	public static final int PREF_VALUE_QUALITY_1080 = 3;

	public static final int PREF_VALUE_QUALITY_DEFAULT = PREF_VALUE_QUALITY_720;

	public static final String PREF_KEY_RECORD_AUDIO = "record_audio";

	public static final String PREF_KEY_THEME = "theme";

	public static final int PREF_VALUE_THEME_IOS = 0;

	public static final int PREF_VALUE_THEME_ANDROID = 1;

	public static final int PREF_VALUE_THEME_CLASSIC = 2;

	public static final int PREF_VALUE_THEME_CRYSTAL = 3;

	public static final int PREF_VALUE_THEME_DEFAULT = PREF_VALUE_THEME_CLASSIC;
}

package com.pritavan.android.unityplugin.alps;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.Surface;

import com.pritavan.android.unityplugin.alps.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the engine bridge of the alps plug-in (the engine itself is not part of this build).
 * It records the surfaces, mode, activity, preferences screen and wallpaper service it is given,
 * launches the wallpaper preview and the preferences screen, answers the preference xml and layout
 * names of the app's resources and holds the callback that preference changes are passed on to.
 * It renders nothing.
 */
public class AlpsInterface {

	public interface AlpsCallback {
		void onPlayerPrefsChanged(String key);

		void onPlayerPrefsReset();

		void onPreferencesOpened();

		void onPreferencesClosed();
	}

	private static Context context;
	private static AlpsActivity activity;
	private static AlpsPreferencesActivity preferencesActivity;
	private static AlpsWallpaperService wallpaperService;
	private static Surface surface;
	private static String mode;
	private static boolean preferencesOpen;
	private static String hiddenKeys = StringUtil.encode();
	private static String enabledKeys = StringUtil.encode();
	private static String disabledKeys = StringUtil.encode();

	/** Keys changed in ALPS_PREFS that the engine reads again on its next frame. */
	private static final Set<String> changedKeys = new HashSet<String>();

	private static AlpsCallback alpsCallback = new AlpsCallback() {
		@Override
		public void onPlayerPrefsChanged(String key) {
			changedKeys.add(key);
		}

		@Override
		public void onPlayerPrefsReset() {
			getApplicationContext().getSharedPreferences("ALPS_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
			changedKeys.clear();
		}

		@Override
		public void onPreferencesOpened() {
			preferencesOpen = true;
		}

		@Override
		public void onPreferencesClosed() {
			preferencesOpen = false;
		}
	};

	public static AlpsCallback getAlpsCallback() {
		return alpsCallback;
	}

	public static void setAlpsCallback(AlpsCallback callback) {
		alpsCallback = callback;
	}

	public static void onSurfaceChanged(Context context, String mode, Surface surface, int width, int height) {
		AlpsInterface.context = context;
		AlpsInterface.mode = mode;
		AlpsInterface.surface = surface;
	}

	public static void onTouchEvent(MotionEvent event, Surface surface) {
		AlpsInterface.surface = surface;
	}

	public static void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset, Surface surface) {
		AlpsInterface.surface = surface;
	}

	public static void onConfigurationChanged(Configuration configuration, Surface surface) {
		AlpsInterface.surface = surface;
	}

	public static void onLowMemory(Surface surface) {
		AlpsInterface.surface = surface;
	}

	public static void setActivity(AlpsActivity activity) {
		AlpsInterface.activity = activity;
	}

	public static void setPreferencesActivity(AlpsPreferencesActivity preferencesActivity) {
		AlpsInterface.preferencesActivity = preferencesActivity;
	}

	public static void setWallpaperService(AlpsWallpaperService wallpaperService) {
		AlpsInterface.wallpaperService = wallpaperService;
	}

	/** The current mode: "activity", "preview", "wallpaper", "invisible", or "preferences" while those are open. */
	public static String getState() {
		return preferencesOpen ? "preferences" : mode;
	}

	/** The preferences screen, else the activity, else the last context that reported a surface. */
	public static Context getContext() {
		if (preferencesActivity != null) {
			return preferencesActivity;
		}
		return activity != null ? activity : context;
	}

	public static Context getApplicationContext() {
		Context current = getContext();
		return (current != null ? current : wallpaperService).getApplicationContext();
	}

	/** Ready once an activity, a surface or the wallpaper service has been handed over. */
	public static boolean isReady() {
		return getContext() != null || wallpaperService != null;
	}

	public static void launchWallpaperPreview() {
		Context current = getContext();
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(current, AlpsWallpaperService.class));
		current.startActivity(intent);
	}

	public static void launchPreferencesActivity() {
		Context current = getContext();
		current.startActivity(new Intent(current, AlpsPreferencesActivity.class));
	}

	public static boolean isResetButtonEnabled() {
		return true;
	}

	public static String getPreferenceName() {
		return "alps_preferences";
	}

	public static String getPreferenceLayoutName() {
		return "alps_preference_activity_layout";
	}

	/** Sets the encoded key lists the engine hides, enables and disables on the preferences screen. */
	public static void setPreferenceKeys(String hidden, String enabled, String disabled) {
		hiddenKeys = hidden;
		enabledKeys = enabled;
		disabledKeys = disabled;
	}

	public static String getHiddenKeys() {
		return hiddenKeys;
	}

	public static String getEnabledKeys() {
		return enabledKeys;
	}

	public static String getDisabledKeys() {
		return disabledKeys;
	}
}

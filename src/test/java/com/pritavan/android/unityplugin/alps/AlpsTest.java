/*
 * Drives the Alps plugin's launcher, main activity, preferences screen and wallpaper service under
 * Robolectric, and checks what reaches AlpsInterface. AlpsInterface keeps its callback, preference
 * keys, activity, preferences activity, wallpaper service and surface in static state that every
 * test shares, so the @Before and @After hooks clear that state and put the original callback
 * back. Tests that need the engine ready first open an AlpsActivity and report a surface for it
 * through showSurface, and only then open the preferences. recordCallbacks logs each engine call,
 * in order, into calls.
 */
package com.pritavan.android.unityplugin.alps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.pritavan.android.unityplugin.alps.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlpsTest {
    /**
     * The callback installed before the test, kept so that restoreEngine can reinstate it and the
     * recorder can forward each call to it.
     */
    private final AlpsInterface.AlpsCallback engine = AlpsInterface.getAlpsCallback();
    private final List<String> calls = new ArrayList<>();

    @After
    public void restoreEngine() {
        AlpsInterface.setAlpsCallback(engine);
        // Empty strings for all three key lists, so keys that one test hides or disables do not
        // carry into the next.
        AlpsInterface.setPreferenceKeys("", "", "");
    }

    /** Tests that leave activities open must not leave them, or a surface or service, with the engine. */
    @Before
    @After
    public void releaseEngine() {
        // A null activity, state and holder with zero sizes replaces any surface an earlier test
        // reported.
        AlpsInterface.onSurfaceChanged(null, null, null, 0, 0);
        AlpsInterface.setActivity(null);
        AlpsInterface.setPreferencesActivity(null);
        AlpsInterface.setWallpaperService(null);
    }

    /** Records every call and hands it on to the stand-in engine. */
    private void recordCallbacks() {
        // Each call is logged before it is forwarded, so calls keeps the order in which the plugin
        // made them.
        AlpsInterface.setAlpsCallback(new AlpsInterface.AlpsCallback() {
            public void onPlayerPrefsChanged(String key) { calls.add("changed " + key); engine.onPlayerPrefsChanged(key); }
            public void onPlayerPrefsReset() { calls.add("reset"); engine.onPlayerPrefsReset(); }
            public void onPreferencesOpened() { calls.add("opened"); engine.onPreferencesOpened(); }
            public void onPreferencesClosed() { calls.add("closed"); engine.onPreferencesClosed(); }
        });
    }

    /** Reports a 320x480 surface to the view's callbacks, as the window would. */
    public static void showSurface(SurfaceView view) {
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                // The frame matches the width and height passed to surfaceChanged below, so code
                // that reads either one sees 320x480.
                return new Rect(0, 0, 320, 480);
            }
        };
        // Every callback registered on the view's fake holder is told of the change, with format
        // 0.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, 0, 320, 480);
        }
    }

    static AlpsActivity openAlpsActivity(Intent intent) {
        // setup() runs create, start and resume, so the activity is already resumed when its
        // surface is reported.
        AlpsActivity activity = Robolectric.buildActivity(AlpsActivity.class, intent).setup().get();
        // The surface view is found by its resource name at run time, not through a generated R
        // field.
        showSurface(activity.findViewById(activity.getResources().getIdentifier("alps_id_activity_surface", "id", activity.getPackageName())));
        return activity;
    }

    @Test
    public void launcherOpensAlpsActivityWhoseButtonsOpenWallpaperPreviewAndPreferences() {
        AlpsLauncherActivity launcher = Robolectric.buildActivity(AlpsLauncherActivity.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AlpsActivity.class.getName(), started.getComponent().getClassName());
        // The launcher starts AlpsActivity and finishes itself in the same setup pass.
        assertTrue(launcher.isFinishing());

        AlpsActivity activity = openAlpsActivity(started);
        // Once its surface is reported, the engine state reads "activity".
        assertEquals("activity", AlpsInterface.getState());
        activity.findViewById(activity.getResources().getIdentifier("alps_id_activity_button_wallpaper", "id", activity.getPackageName())).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The wallpaper button opens the live wallpaper chooser with AlpsWallpaperService
        // preselected.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, AlpsWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        activity.findViewById(activity.getResources().getIdentifier("alps_id_activity_button_settings", "id", activity.getPackageName())).performClick();
        assertEquals(AlpsPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void preferencesHideAndDisableKeysPassChangesOnAndResetFromTheMenu() {
        AlpsActivity activity = openAlpsActivity(new Intent());
        // The first list hides OptimiseFPS_key, the second is empty and the third disables
        // particleType_key, as the asserts below show.
        AlpsInterface.setPreferenceKeys(StringUtil.encode("OptimiseFPS_key"), StringUtil.encode(), StringUtil.encode("particleType_key"));
        recordCallbacks();

        ActivityController<AlpsPreferencesActivity> controller = Robolectric.buildActivity(AlpsPreferencesActivity.class).setup();
        AlpsPreferencesActivity preferences = controller.get();
        // While it is open, the preferences activity is the context that AlpsInterface hands out.
        assertEquals(preferences, AlpsInterface.getContext());
        assertNull(preferences.findPreference("OptimiseFPS_key"));
        ListPreference type = (ListPreference) preferences.findPreference("particleType_key");
        assertFalse(type.isEnabled());
        assertEquals("13", type.getValue());
        assertEquals("opened", calls.get(0));

        calls.clear();
        type.setValue("3");
        assertEquals("3", activity.getSharedPreferences("ALPS_PREFS", 0).getString("particleType_key", null));
        // One setValue both writes ALPS_PREFS and reports exactly one change, for that key.
        assertEquals("[changed particleType_key]", calls.toString());

        // the platform bar shows Up and the reset item of the activity's menu
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, preferences.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // android.R.id.copy is the id of the reset item; it opens a confirm dialog, whose positive
        // button is clicked next.
        assertTrue(preferences.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, android.R.id.copy, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset is checked only after the main looper has run its queued work.
        ShadowLooper.idleMainLooper();
        // Index 1 follows the change that was logged at index 0 after the clear.
        assertEquals("reset", calls.get(1));
        // Reset brings the disabled list back to "13", the value it showed on opening.
        assertEquals("13", ((ListPreference) preferences.findPreference("particleType_key")).getValue());

        controller.pause().stop();
        // Stopping the screen reports closed as the last call.
        assertEquals("closed", calls.get(calls.size() - 1));
    }

    @Test
    public void preferencesCloseWithANoticeWhileTheEngineIsNotReady() {
        // Only create() runs, with no activity or wallpaper service registered, so the engine is
        // not ready.
        AlpsPreferencesActivity preferences = Robolectric.buildActivity(AlpsPreferencesActivity.class).create().get();
        assertTrue(preferences.isFinishing());
        assertEquals("The engine is not ready yet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperEngineRegistersTheServiceAndReportsVisibility() {
        AlpsWallpaperService service = Robolectric.buildService(AlpsWallpaperService.class).create().get();
        // Creating the service is enough on its own to make the engine ready.
        assertTrue(AlpsInterface.isReady());
        AlpsWallpaperService.AlpsWallpaperEngine engine = (AlpsWallpaperService.AlpsWallpaperEngine) service.onCreateEngine();
        engine.onVisibilityChanged(false);
        assertEquals("invisible", AlpsInterface.getState());
        engine.onCreate(engine.getSurfaceHolder());
        // mWindowFlags is a private field of the platform engine; the assert checks that onCreate
        // leaves the wallpaper window touchable.
        int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void preferencesOpenWhenNoKeysAreEnabledOrDisabled() {
        openAlpsActivity(new Intent());
        // Null disabled and third key lists are accepted, and particleType_key then stays enabled.
        AlpsInterface.setPreferenceKeys(StringUtil.encode(), null, null);
        AlpsPreferencesActivity preferences = Robolectric.buildActivity(AlpsPreferencesActivity.class).setup().get();
        assertTrue(preferences.findPreference("particleType_key").isEnabled());
    }

    /** A host app without the start-with-activity bool. */
    @Implements(Resources.class)
    public static class NoStartBool extends ShadowResources {
        /**
         * The Resources instance being shadowed, needed to reach its unshadowed method.
         */
        @RealObject Resources real;

        @Implementation
        protected int getIdentifier(String name, String type, String pkg) {
            // 0 is the platform's answer for an unknown resource, so only this bool appears
            // missing; every other name goes to the real method.
            return name.equals("alps_config_start_with_activity") ? 0 : reflector(Direct.class, real).getIdentifier(name, type, pkg);
        }

        @ForType(Resources.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            int getIdentifier(String name, String type, String pkg);
        }
    }

    @Test
    @Config(shadows = NoStartBool.class)
    public void launcherWithoutItsStartBoolOnlyCloses() {
        AlpsLauncherActivity launcher = Robolectric.buildActivity(AlpsLauncherActivity.class).setup().get();
        // Without the bool the launcher starts nothing and still finishes.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }
}

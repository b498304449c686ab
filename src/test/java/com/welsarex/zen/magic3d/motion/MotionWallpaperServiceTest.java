/*
 * Checks that the MotionWallpaperService engine copies the user's particle type from the
 * multi-process preferences into ALPS_PREFS when it is created. The change is wrapped in opened,
 * changed and closed notices to the AlpsInterface callback. It also checks that the value "14"
 * makes the engine rotate over other types on a timer and never write 14 itself.
 */
package com.welsarex.zen.magic3d.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

import com.pritavan.android.unityplugin.alps.AlpsInterface;
import com.welsarex.zen.framework.utils.YHUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MotionWallpaperServiceTest {

    @Test
    public void engineAppliesTheChosenPresetOrRotatesForRandomAndPassesChangesOn() {
        MotionWallpaperService service = Robolectric.buildService(MotionWallpaperService.class).create().get();
        SharedPreferences user = YHUtils.getMultiProcessSharedPreferences(service);
        SharedPreferences alps = service.getSharedPreferences("ALPS_PREFS", 0);
        // Keeps the current static callback so the finally block can restore it; otherwise the
        // recording callback would stay in place for the second half of the test and for other
        // tests.
        AlpsInterface.AlpsCallback engineCallback = AlpsInterface.getAlpsCallback();
        List<String> calls = new ArrayList<>();
        AlpsInterface.setAlpsCallback(new AlpsInterface.AlpsCallback() {
            public void onPlayerPrefsChanged(String key) { calls.add("changed " + key); }
            public void onPlayerPrefsReset() { calls.add("reset"); }
            public void onPreferencesOpened() { calls.add("opened"); }
            public void onPreferencesClosed() { calls.add("closed"); }
        });
        try {
            // commit rather than apply, so the value is on disk before the engine reads it.
            user.edit().putString("particleType_key", "5").commit();
            WallpaperService.Engine engine = service.onCreateEngine();
            // Robolectric's FakeSurfaceHolder gives the engine a holder without a real window.
            engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
            assertEquals("5", alps.getString("particleType_key", null));
            engine.onDestroy();
            // The expected order is: opened before the write, a single change notice for the key,
            // then closed.
            assertEquals("[opened, changed particleType_key, closed]", calls.toString());
        } finally {
            AlpsInterface.setAlpsCallback(engineCallback);
        }

        // The test treats 14 as the random choice: it must never appear in ALPS_PREFS, only other
        // presets rotating.
        user.edit().putString("particleType_key", "14").commit();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            // Ten 40-second steps sample the preset over 400 seconds of clock time; the set
            // collects each distinct value seen.
            ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
            shown.add(alps.getString("particleType_key", null));
        }
        engine.onDestroy();
        // Passing needs at least two distinct presets and no 14 among them.
        assertTrue(shown.size() > 1 && !shown.contains("14"));
    }
}

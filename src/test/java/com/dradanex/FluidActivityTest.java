/*
 * Robolectric tests for the fluid viewer and its wallpaper engine. The Engine shadow replaces the
 * native interface: it keeps a copy of every settings update and every input event in static
 * lists, which host() clears, and last() reads the newest settings. open writes the preset names
 * to the default preferences, builds FluidActivity and advances 200 ms. createSurface drives the
 * fake holder's callbacks so that frames run as runFrames advances the clock. Tests use the
 * floating toolbar through tap to check presets, touches, music, recording, screenshots and the
 * wallpaper.
 */
package com.dradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.github.rubensousa.floatingtoolbar.FloatingToolbar;
import com.welsarex.zen.magic3d.MyApplication;
import com.welsarex.zen.magic3d.ScreenshotListActivity;
import com.welsarex.zen.magic3d.VideoListActivity;
import com.welsarex.zen.magic3d.view.RecordableSurfaceView;
import com.welsarex.zen.magic3d.view.RecordableSurfaceViewTest;
import com.welsarex.zen.miniparticle.R;

import net.brivora.screenrecorder.SurfaceEncoderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FluidActivityTest.Engine.class, RecordableSurfaceViewTest.SizedEgl.class,
        RecordableSurfaceViewTest.HostRecorder.class})
public class FluidActivityTest {

    /** What the scene hands to the native fluid engine. */
    static final List<Settings> settings = Collections.synchronizedList(new ArrayList<>());
    // Touch events that reach the engine, in arrival order. Like settings, it goes through a
    // synchronized wrapper.
    static final List<Input.Event> events = Collections.synchronizedList(new ArrayList<>());

    @Implements(NativeInterface.class)
    public static class Engine {
        @Implementation
        protected void updateSettings(Settings s) {
            // The copy, filled by setEverythingFrom, keeps each update as it was at the call, even
            // if the passed object changes later.
            Settings copy = new Settings();
            copy.setEverythingFrom(s);
            settings.add(copy);
        }

        @Implementation
        protected void onMotionEvent(Input.Event event) {
            events.add(event);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    @Before
    public void host() {
        settings.clear();
        events.clear();
        // Every media source reports a 1000 ms duration, so the music player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Write permission is granted before any test, ahead of the recording and screenshot
        // saves.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void destroySurface() {
        // holder is set only by createSurface, so tests that never create a surface skip this
        // step.
        if (holder != null)
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
    }

    /** Opens the viewer the way the fluid lists do: the chosen preset's name is in the preferences. */
    private FluidActivity open(String presetName, String userPresetName) {
        // Putting a null string removes that key, so only the given preset name is left to choose
        // from.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DradaNexSettingsName", presetName)
                .putString("DradaNexUserSettingsName", userPresetName).commit();
        FluidActivity activity = Robolectric.buildActivity(FluidActivity.class).setup().get();
        // The 200 ms advance lets the activity load its preset and pass the settings to the
        // engine.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static RecordableSurfaceView scene(Activity activity) {
        // The scene is the first child of the content view.
        return (RecordableSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Creates the scene's surface; frames then run as the clock advances. */
    private void createSurface(Activity activity) {
        holder = shadowOf(scene(activity)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each callback gets surfaceCreated and then a 4×6 surfaceChanged before the next
            // callback runs.
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 4, 6);
        }
    }

    private static void runFrames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Each round is a 17 ms frame step on the looper plus a 5 ms real sleep.
            ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    private static View itemView(Activity activity, int id) {
        FloatingToolbar toolbar = activity.findViewById(R.id.floatingToolbar);
        // Toolbar children carry their MenuItem in the view tag and are matched by item id. fail
        // ends the test if none matches.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (((MenuItem) toolbar.getChildAt(i).getTag()).getItemId() == id) return toolbar.getChildAt(i);
        fail("no toolbar item " + id);
        return null;
    }

    /** Opens the toolbar from its button and taps the item. */
    private static MenuItem tap(Activity activity, int id) {
        // The toolbar items are searched for only after the fab is clicked and the looper runs.
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        View view = itemView(activity, id);
        view.performClick();
        ShadowLooper.idleMainLooper();
        return (MenuItem) view.getTag();
    }

    private static void clickLatestAlert(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The 100 ms advance lets the button's follow-up steps run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static Settings last() {
        return settings.get(settings.size() - 1);
    }

    @Test
    public void theChosenPresetRunsInTheEngineAndTouchesReachIt() throws Exception {
        ShadowChoreographer.setPaused(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FluidActivity activity = open("Fluid Stardust", null);
        // The Stardust settings arrive with particles on, at 2000 per second.
        assertTrue(last().ParticlesEnabled);
        assertEquals(2000, last().ParticlesPerSec);
        assertEquals("星尘", tap(activity, R.id.action_particle).getTitle().toString());
        // Its gravity follows the device's tilt
        assertTrue(shadowOf(sensors).hasListener((SensorEventListener) getField(activity, "orientationSensor")));

        createSurface(activity);
        long now = SystemClock.uptimeMillis();
        scene(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        scene(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 40, 0));
        // Touches reach the engine as frames run, so up to 200 frame rounds pass until both events
        // have arrived.
        for (int i = 0; i < 200 && events.size() < 2; i++) runFrames(1);
        assertEquals(2, events.size());
        assertEquals(MotionEvent.ACTION_DOWN, events.get(0).Action);
        assertEquals(MotionEvent.ACTION_MOVE, events.get(1).Action);
        // The coordinates arrive exactly as dispatched.
        assertEquals(30f, events.get(1).X, 0f);
        assertEquals(40f, events.get(1).Y, 0f);
    }

    @Test
    public void userPresetAndUnknownNamesOpen() throws Exception {
        Settings jello = new Settings();
        jello.FluidType = 2;
        // The preset is saved as user_1 with FluidType 2, and open passes only the user preset
        // name.
        SettingsStorage.saveUserSettings(app, new Preset(jello, "user_1", "我的果冻", false), null);
        FluidActivity activity = open(null, "user_1");
        assertEquals(2, last().FluidType);
        assertEquals("我的果冻", tap(activity, R.id.action_particle).getTitle().toString());

        // A preset that is gone shows the first built-in one
        activity = open(null, "user_gone");
        assertEquals("烟雾", tap(activity, R.id.action_particle).getTitle().toString());
        activity = open("Gone", null);
        // An unknown built-in name falls back to the first entry of Preset.List, with FluidType 0
        // and its swirliness.
        assertEquals(0, last().FluidType);
        assertEquals(Preset.List.get(0).Set.Swirliness, last().Swirliness, 0f);
    }

    @Test
    public void musicChoicePlaysTheTrackAndRecordingGoesToTheVideoList() throws Exception {
        FluidActivity activity = open("Fluid Water", null);
        tap(activity, R.id.action_music);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the music list starts the player. The player is read from the private mPlayer
        // field.
        shadowOf(choice).clickOnItem(2);
        MediaPlayer player = (MediaPlayer) getField(activity, "mPlayer");
        assertTrue(player.isPlaying());
        tap(activity, R.id.action_music);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(8); // 无
        assertFalse(player.isPlaying());

        // A host AVC encoder is registered and audio recording switched off in the default
        // preferences before recording starts.
        SurfaceEncoderTest.addHostAvcEncoder("c2.host.avc.encoder");
        app.getSharedPreferences("default", 0).edit().putBoolean("record_audio", false).commit();
        tap(activity, R.id.action_record);
        Dialog options = ShadowDialog.getLatestDialog();
        // The 720 option yields a 720×1280 portrait video.
        options.findViewById(R.id.m720Button).performClick();
        options.findViewById(R.id.mButtonStart).performClick();
        ShadowLooper.idleMainLooper();
        RecordableSurfaceViewTest.HostRecorder recorder = RecordableSurfaceViewTest.HostRecorder.last;
        assertEquals(720, recorder.getVideoWidth());
        assertEquals(1280, recorder.getVideoHeight());
        // The output file goes into VIDEO_DIR with a fixed name prefix.
        assertTrue(recorder.getOutputPath().startsWith(MyApplication.VIDEO_DIR + File.separator + "魔幻粒子3D_"));

        // After 3 s of clock, the record item's title reads the elapsed time, 00:03.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:03", ((MenuItem) itemView(activity, R.id.action_record).getTag()).getTitle().toString());
        // Stopping shows a confirmation dialog, and its positive button starts the video list.
        activity.findViewById(R.id.buttonRecording).performClick();
        ShadowLooper.idleMainLooper();
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VideoListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenshotOpensTheListAndWallpaperRunsTheShownPreset() throws Exception {
        ShadowChoreographer.setPaused(true);
        FluidActivity activity = open("Fluid Neon", null);
        createSurface(activity);
        List<File> shots = new ArrayList<>();
        // The listing before the tap lets the new screenshot be found by difference. It may be
        // null if the folder does not exist yet.
        File[] before = new File(MyApplication.SCREENSHOT_DIR).listFiles();
        tap(activity, R.id.action_screenshot);
        // The ProgressDialog remains the latest dialog while the shot is taken. Frames run until
        // another dialog replaces it, for at most 200 rounds.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) runFrames(1);
        Collections.addAll(shots, new File(MyApplication.SCREENSHOT_DIR).listFiles());
        if (before != null) shots.removeAll(List.of(before));
        assertEquals(1, shots.size());
        assertTrue(shots.get(0).getName().startsWith("Screenshot_") && shots.get(0).length() > 0);
        // The positive button starts ScreenshotListActivity with viewFirstOne set to true.
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenshotListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("viewFirstOne", false));

        tap(activity, R.id.action_wallpaper);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, NewWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Clearing the list makes last() read only what the wallpaper engine sends. Neon's glow
        // and edge effect show it runs the preset the viewer last showed.
        settings.clear();
        NewWallpaperService.Engine engine = Robolectric.setupService(NewWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        assertTrue(last().Glow);
        assertTrue(last().PE_Edge);
        long now = SystemClock.uptimeMillis();
        // The engine's touch goes into InputBuffer.Instance and is read back as a single event.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 6, 0));
        Input input = new Input();
        InputBuffer.Instance.getCurrentInputState(input);
        assertEquals(1, input.NumEvents);
        engine.onDestroy();
    }

    private static Object getField(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}

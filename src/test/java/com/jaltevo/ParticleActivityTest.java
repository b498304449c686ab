/*
 * Robolectric tests for ParticleActivity. Shadows replace the static native methods of two
 * GL2JNIView classes and record each call as text in the shared calls list, so tests assert the
 * exact sequence the activity sends to the engine. host() clears that list and prepares the
 * environment before every test: media players report a 1000 ms duration, the device reports GLES
 * 3.0, and storage write permission is granted. Helpers open the activity for a particleType
 * extra, find the scene view, and drive the floating toolbar by opening it and clicking the child
 * whose tag holds the wanted menu item. The tests cover scene setup, touch forwarding, toolbar
 * toggles, recording, screenshots, the live wallpaper and per-type settings.
 */
package com.jaltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.github.rubensousa.floatingtoolbar.FloatingToolbar;
import com.welsarex.zen.magic3d.MyApplication;
import com.welsarex.zen.magic3d.ScreenshotListActivity;
import com.welsarex.zen.magic3d.VideoListActivity;
import com.welsarex.zen.magic3d.view.RecordableSurfaceView;
import com.welsarex.zen.magic3d.view.RecordableSurfaceViewTest;
import com.welsarex.zen.miniparticle.R;

import net.brivora.screenrecorder.SurfaceEncoderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ParticleActivityTest.BigbEngine.class, ParticleActivityTest.TripleaEngine.class,
        RecordableSurfaceViewTest.SizedEgl.class, RecordableSurfaceViewTest.HostRecorder.class})
public class ParticleActivityTest {

    /** What the scene hands to the native engines. */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    // Each call becomes a line of text; for example TouchMoveNumber(10, 20, 0, 1) records "move
    // 10.0,20.0 0/1".
    @Implements(com.jaltevo.bigbanghd.GL2JNIView.class)
    public static class BigbEngine extends ShadowSurfaceView {
        @Implementation
        protected static void TouchMoveNumber(float x, float y, int index, int count) {
            calls.add("move " + x + "," + y + " " + index + "/" + count);
        }

        @Implementation
        protected static void TouchDown() {
            calls.add("down");
        }

        @Implementation
        protected static void TouchUp() {
            calls.add("up");
        }

        @Implementation
        protected static void TurnOnStarEngine(int width, int height) {
            calls.add("on " + width + "x" + height);
        }

        @Implementation
        protected static void JNINumber(int number) {
            calls.add("number " + number);
        }
    }

    // Records settings sent to the triplea engine; JNIColor(1) becomes "color 1".
    @Implements(com.jaltevo.tripleafree.GL2JNIView.class)
    public static class TripleaEngine extends ShadowSurfaceView {
        @Implementation
        protected static void JNIColor(int color) {
            calls.add("color " + color);
        }

        @Implementation
        protected static void JNIAuto(boolean auto) {
            calls.add("auto " + auto);
        }

        @Implementation
        protected static void JNIThick(float thick) {
            calls.add("thick " + thick);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        calls.clear();
        // Every media source reports a 1000 ms duration and no preparation delay, so the scenes'
        // music can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ConfigurationInfo gles3 = new ConfigurationInfo();
        // 0x30000 encodes GLES 3.0, with the major version in the upper 16 bits.
        gles3.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The returned controller has not created the activity yet; open runs the full setup.
    private static ActivityController<ParticleActivity> controller(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticleActivity.class);
        return Robolectric.buildActivity(ParticleActivity.class, intent.putExtra("particleType", type));
    }

    private static ParticleActivity open(String type) {
        return controller(type).setup().get();
    }

    private static RecordableSurfaceView scene(Activity activity) {
        // The scene is the first child of the content frame; the cast fails if anything else is
        // placed there first.
        return (RecordableSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Opens the toolbar from its button and taps the item. */
    private static MenuItem tap(Activity activity, int id) {
        // The toolbar items are child views; each carries its MenuItem as a tag, which the loop
        // matches by id. fail throws when none match.
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        FloatingToolbar toolbar = activity.findViewById(R.id.floatingToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            MenuItem item = (MenuItem) toolbar.getChildAt(i).getTag();
            if (item.getItemId() == id) {
                toolbar.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return item;
            }
        }
        fail("no toolbar item " + id);
        return null;
    }

    // Unlike tap, this does not open the toolbar; it only checks which item views exist.
    private static boolean hasItem(Activity activity, int id) {
        FloatingToolbar toolbar = activity.findViewById(R.id.floatingToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (((MenuItem) toolbar.getChildAt(i).getTag()).getItemId() == id) {
                return true;
            }
        }
        return false;
    }

    private static void clickLatestAlert(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles 100 ms so the button's handler and any work it posts run before the test
        // continues.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void eachSceneOpensWithItsEngineOverlayAndMusic() {
        // Each row gives the particleType extra, the package of the GL2JNIView expected for it,
        // and whether music should be playing. For example, "firework" uses the
        // fireworkslivewallpaper view and has no music.
        String[][] scenes = {{"geoart", "neoarthd", "true"}, {"triplea", "tripleafree", "true"},
                {"bigbang", "bigbanghd", "true"}, {"flas", "particleart", "true"}, {"neoarthd", "neoarthd", "false"},
                {"line", "particleart", "false"}, {"firework", "fireworkslivewallpaper", "false"}};
        for (String[] scene : scenes) {
            ParticleActivity activity = open(scene[0]);
            // The scene name is the assertion message, so a failure names the row.
            assertEquals(scene[0], "com.jaltevo." + scene[1] + ".GL2JNIView", scene(activity).getClass().getName());
            assertNotNull(activity.findViewById(R.id.floatingToolbar));
            assertTrue(hasItem(activity, R.id.action_screenshot));
            assertEquals(scene[0], Boolean.parseBoolean(scene[2]), activity.mPlayer != null && activity.mPlayer.isPlaying());
            // Opening a scene stores its type under particleType in wallpaperSet.
            assertEquals(scene[0], app.getSharedPreferences("wallpaperSet", 0).getString("particleType", null));
        }
        // each loop of the music plays on a new player and releases the finished one
        MediaPlayer finished = open("bigbang").mPlayer;
        // Simulating the end of playback leaves the old player in END, meaning it was released.
        shadowOf(finished).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
    }

    @Test
    public void touchesGoToTheEngine() {
        ParticleActivity activity = open("bigbang");
        long now = SystemClock.uptimeMillis();
        scene(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = 50;
        // Pointer index 1 is shifted into the action. Two pointers are sent: id 0 at (0, 0) and id
        // 1 at (50, 0).
        scene(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        scene(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 40, 0));
        // Each event first reports every pointer as "move x,y index/count", then the action. The
        // second finger therefore gives two moves with count 2 and another "down", and ACTION_UP
        // gives one move then "up".
        assertEquals(List.of("move 10.0,20.0 0/1", "down", "move 0.0,0.0 0/2", "move 50.0,0.0 1/2", "down",
                "move 30.0,40.0 0/1", "up"), calls);
    }

    @Test
    public void toolbarCyclesColoursAndTogglesAutoMode() {
        ParticleActivity activity = open("triplea");

        // Three taps send colours 1, 2 then 0, so the index wraps after three values. The stored
        // COLORS ends at 0, and the item's title follows the colour.
        MenuItem colour = tap(activity, R.id.action_particle);
        assertEquals("艺术", colour.getTitle().toString());
        tap(activity, R.id.action_particle);
        tap(activity, R.id.action_particle);
        assertEquals("涟漪", colour.getTitle().toString());
        assertEquals(0, app.getSharedPreferences("tripleawallpaperSet", 0).getInt("COLORS", -1));

        // The first tap turns auto mode on, and the second turns it off; the title changes each
        // time.
        MenuItem auto = tap(activity, R.id.action_auto);
        assertEquals(" AI模式 ", auto.getTitle().toString());
        tap(activity, R.id.action_auto);
        assertEquals("自由模式", auto.getTitle().toString());
        assertEquals(List.of("color 1", "color 2", "color 0", "auto true", "auto false"), calls);
    }

    /** The media scanner cannot index the file it is given. */
    @Implements(MediaScannerConnection.class)
    public static class FailingScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], null);
        }
    }

    @Test
    @Config(shadows = FailingScanner.class)
    public void recordsAtTheChosenQualityIntoTheVideoFolderUntilStopped() {
        SurfaceEncoderTest.addHostAvcEncoder("c2.host.avc.encoder");
        // With audio recording off, the recorder's audio source is expected to stay 0.
        app.getSharedPreferences("default", 0).edit().putBoolean("record_audio", false).commit();
        ParticleActivity activity = open("bigbang");

        tap(activity, R.id.action_record);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.m1080Button).performClick();
        options.findViewById(R.id.mButtonStart).performClick();
        ShadowLooper.idleMainLooper();
        // The 1080 button is stored as quality 3.
        assertEquals(3, app.getSharedPreferences("default", 0).getInt("quality", 0));

        RecordableSurfaceViewTest.HostRecorder recorder = RecordableSurfaceViewTest.HostRecorder.last;
        assertEquals(1080, recorder.getVideoWidth());
        // The video is portrait: 1080 wide and 1920 tall.
        assertEquals(1920, recorder.getVideoHeight());
        assertEquals(0, recorder.getAudioSource());
        // The file goes under VIDEO_DIR with a fixed name prefix, and that directory is created if
        // missing.
        assertTrue(recorder.getOutputPath().startsWith(MyApplication.VIDEO_DIR + File.separator + "魔幻粒子3D_"));
        assertTrue(new File(MyApplication.VIDEO_DIR).isDirectory());

        // Stopping brings up an alert whose positive button opens the video list.
        activity.findViewById(R.id.buttonRecording).performClick();
        ShadowLooper.idleMainLooper();
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenshotIsSavedAndShownInTheScreenshotList() throws Exception {
        // Paused before the activity exists, so no frame callback runs during setup.
        ShadowChoreographer.setPaused(true);
        ParticleActivity activity = open("bigbang");
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scene(activity)).getFakeSurfaceHolder();
        // The fake holder never creates a surface itself. The callbacks are fired by hand with a
        // 4x6 size, which the engine receives as "on 4x6".
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 4, 6);
        }

        tap(activity, R.id.action_screenshot);
        // Waits for up to 1000 rounds while a ProgressDialog is the latest dialog. Each round
        // idles the looper 17 ms and sleeps 5 ms of real time for any saving work the looper does
        // not drive.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        File[] shots = new File(MyApplication.SCREENSHOT_DIR).listFiles();
        // Exactly one non-empty file is written to SCREENSHOT_DIR.
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().startsWith("Screenshot_") && shots[0].length() > 0);
        assertTrue(calls.contains("on 4x6"));

        // The alert's positive button opens the screenshot list with viewFirstOne set.
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenshotListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("viewFirstOne", false));
        // Destroying the surface lets the scene stop rendering before the test ends.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    @Test
    public void setsTheLiveWallpaperThatRunsTheStoredScene() {
        ParticleActivity activity = open("bigbang");
        // Stored after opening, so the value must reach the wallpaper from preferences rather than
        // from the activity.
        app.getSharedPreferences("bigbangwallpaperSet", 0).edit().putInt("NUMBER", 99).commit();

        tap(activity, R.id.action_wallpaper);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, Wallpaper.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // A RESULT_OK from the live wallpaper picker makes the activity show the success toast.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("设置成功，请返回桌面查看", ShadowToast.getTextOfLatestToast());

        // Only calls made after surface sizing are kept. The stored NUMBER 99 reaches the engine
        // as "number 100".
        Wallpaper.GLEngine engine = (Wallpaper.GLEngine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        calls.clear();
        engine.mRenderer.onSurfaceChanged(null, 1080, 1920);
        assertEquals(List.of("on 1080x1920", "number 100"), calls);
        engine.onDestroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    public void settingsAreStoredPerTypeAndPushedToTheEngine() {
        ParticleActivity activity = open("triplea");
        tap(activity, R.id.action_custom);
        ParticleSettingDialog dialog = (ParticleSettingDialog) ShadowDialog.getLatestDialog();
        // a bottom card of its content's height, well under the screen's
        View card = dialog.findViewById(R.id.mCardBackgroundView);
        // The card is exactly as tall as its content.
        assertEquals(dialog.findViewById(R.id.mSettingContent).getHeight(), card.getHeight());
        // The dialog's window is less than three quarters of the activity window's height.
        assertTrue(dialog.getWindow().getDecorView().getHeight() < activity.getWindow().getDecorView().getHeight() * 3 / 4);
        SeekBar thick = dialog.findViewById(R.id.mThickSeekBar);
        thick.setProgress(10);
        // Called directly because setProgress alone does not end a touch. Progress 10 is stored as
        // THICK 10 but reaches the engine as 5.0.
        dialog.onStopTrackingTouch(thick);
        SharedPreferences prefs = app.getSharedPreferences("tripleawallpaperSet", 0);
        assertEquals(10, prefs.getInt("THICK", 0));
        assertEquals("thick 5.0", calls.get(calls.size() - 1));

        // The defaults are THICK 5, NUMBER 9999 and TAIL 7, followed by a toast; THICK 5 reaches
        // the engine as 3.0.
        dialog.findViewById(R.id.mDefaultSetting).performClick();
        assertEquals(5, prefs.getInt("THICK", 0));
        assertEquals(9999, prefs.getInt("NUMBER", 0));
        assertEquals(7, prefs.getInt("TAIL", 0));
        assertEquals("thick 3.0", calls.get(calls.size() - 1));
        assertEquals("默认设置", ShadowToast.getTextOfLatestToast());
        // The firework scene offers no custom settings item.
        assertFalse(hasItem(open("firework"), R.id.action_custom));
    }
}

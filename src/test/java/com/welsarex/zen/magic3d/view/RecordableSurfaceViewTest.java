/*
 * Exercises RecordableSurfaceView hosted in a Robolectric activity, with three shadows. SizedEgl
 * fixes window surfaces at 4x6 and can refuse GLES 3 configs, BottomRowWhiteGl makes glReadPixels
 * return a white first row, and HostRecorder remembers the last prepared MediaRecorder and injects
 * failures. Setup creates the view with a frame-counting renderer, fires the surface callbacks and
 * waits for the first frame; teardown destroys the surface and clears every flag. The tests cover
 * a screenshot after pause and resume, recording with recovery after a failed stop, asynchronous
 * reports of prepare and start failures, and recording on an ES2 context.
 */
package com.welsarex.zen.magic3d.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.SurfaceHolder;

import net.brivora.screenrecorder.VideoEncodeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RecordableSurfaceViewTest.SizedEgl.class,
        RecordableSurfaceViewTest.BottomRowWhiteGl.class, RecordableSurfaceViewTest.HostRecorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordableSurfaceViewTest {

    /** The host's window surfaces are 4x6 pixels; with gles2 set it offers no GLES 3 config. */
    @Implements(EGL14.class)
    public static class SizedEgl extends ShadowEGL14 {
        /**
         * Static, so a test can set it before the render thread chooses a config; it is cleared in
         * destroySurface.
         */
        static boolean gles2;

        @Implementation
        protected static boolean eglChooseConfig(EGLDisplay d, int[] attribs, int offset, EGLConfig[] configs,
                int configsOffset, int size, int[] count, int countOffset) {
            // Reads index 9 of the attribute list as the renderable type; with gles2 set, any
            // request whose value there is not EGL_OPENGL_ES2_BIT fails, so the view must fall
            // back to an ES2 config.
            return !(gles2 && attribs[9] != EGL14.EGL_OPENGL_ES2_BIT)
                    && ShadowEGL14.eglChooseConfig(d, attribs, offset, configs, configsOffset, size, count, countOffset);
        }

        @Implementation
        protected static boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int what, int[] value, int offset) {
            // Any query other than EGL_WIDTH gets 6, so the width reads 4 and the height 6.
            value[offset] = what == EGL14.EGL_WIDTH ? 4 : 6;
            return true;
        }
    }

    /** The frame read back has a white bottom row (GL's first row) over black. */
    @Implements(GLES20.class)
    public static class BottomRowWhiteGl extends ShadowGLES20 {
        @Implementation
        protected static void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
            // Writes 255 into the first w*4 bytes, which is one RGBA row of w pixels (bytes 0 to
            // 15 for w = 4), and leaves the rest of the buffer as it was; the cast requires a
            // ByteBuffer.
            for (int i = 0; i < w * 4; i++) {
                ((ByteBuffer) pixels).put(i, (byte) 255);
            }
        }
    }

    /** Keeps the last recorder prepared; its prepare(), start() or stop() fails while the flag is set. */
    @Implements(MediaRecorder.class)
    public static class HostRecorder extends ShadowMediaRecorder {
        /**
         * Set in prepare even when prepare then fails, so tests can inspect a recorder that never
         * started.
         */
        public static HostRecorder last;
        /**
         * Static failure switches, reset after each test by destroySurface.
         */
        static boolean failPrepare, failStart, failStop;

        @Implementation
        protected void prepare() {
            // Assigned before the failure check, so a recorder whose prepare fails is still
            // visible as last.
            last = this;
            if (failPrepare) {
                throw new IllegalStateException("prepare failed");
            }
            super.prepare();
        }

        @Implementation
        protected void start() {
            if (failStart) {
                throw new IllegalStateException("start failed");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            if (failStop) {
                throw new IllegalStateException("stop failed");
            }
            super.stop();
        }
    }

    // Atomic because onDrawFrame runs on the render thread while the test reads the count on the
    // main thread.
    private final AtomicInteger frames = new AtomicInteger();
    private RecordableSurfaceView view;
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    @Before
    public void createSurface() throws InterruptedException {
        // Frames run as the clock advances, one per frame interval.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, frames only run as the tests advance the clock.
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new RecordableSurfaceView(activity, new RecordableSurfaceView.Renderer() {
            public void onSurfaceCreated() {
            }

            public void onSurfaceChanged(int width, int height) {
            }

            public void onDrawFrame() {
                frames.incrementAndGet();
            }
        });
        activity.setContentView(view);
        holder = shadowOf(view).getFakeSurfaceHolder();
        // Calls each registered callback by hand to bring up the surface, then reports a 4x6 size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 4, 6);
        // the render thread has set up its surface before a test records on it
        runFramesUntil(() -> frames.get() > 0);
    }

    @After
    public void destroySurface() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Resets all four static flags so a switch cannot carry into the next test.
        HostRecorder.failPrepare = HostRecorder.failStart = HostRecorder.failStop = SizedEgl.gles2 = false;
    }

    static void runFramesUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the clock 17 ms, roughly one 60 Hz frame, and sleeps 5 ms of real
        // time so the render thread can run; 1000 rounds cap the wait at about 17 s of clock time
        // and 5 s of real time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // Fails the test if the condition never became true within the cap.
        assertTrue(condition.getAsBoolean());
    }

    // Shared config for tests that only need a valid one; the failed-stop test builds an equal one
    // locally.
    private static final VideoEncodeConfig CONFIG = new VideoEncodeConfig(720, 1280, 4000000, 30, 10, "c2.avc", "video/avc", null);

    @Test
    public void screenshotAfterPauseAndResumeIsSavedUpright() throws Exception {
        // Pausing, then idling 100 ms before resuming, checks that the render thread still serves
        // a screenshot after getting its surface back.
        view.onPause();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        view.onResume();

        File file = new File(view.getContext().getFilesDir(), "shot.jpg");
        boolean[] done = {false};
        view.screenShot(file.getPath(), () -> done[0] = true);
        // Pumps frames until the completion callback has run.
        runFramesUntil(() -> done[0]);

        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
        assertEquals(4, saved.getWidth());
        assertEquals(6, saved.getHeight());
        // The white row comes back as GL's first row; finding it at y = 5, the last of 6 rows,
        // with black at y = 0 shows the rows were flipped upright. The thresholds allow for JPEG
        // loss.
        assertTrue(Color.green(saved.getPixel(1, 5)) > 200);
        assertTrue(Color.green(saved.getPixel(1, 0)) < 50);
    }

    @Test
    public void recordsThroughTheHostRecorderAndStartsAgainAfterAFailedStop() throws Exception {
        List<Throwable> stops = new ArrayList<>();
        String path = new File(view.getContext().getFilesDir(), "a.mp4").getPath();
        VideoEncodeConfig config = new VideoEncodeConfig(720, 1280, 4000000, 30, 10, "c2.avc", "video/avc", null);

        view.startRecording(config, null, path, stops::add);
        HostRecorder first = HostRecorder.last;
        // Recording state, output path, 720x1280 size and the surface video source show the config
        // reached the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, first.getState());
        assertEquals(path, first.getOutputPath());
        assertEquals(720, first.getVideoWidth());
        assertEquals(1280, first.getVideoHeight());
        assertEquals(MediaRecorder.VideoSource.SURFACE, first.getVideoSource());
        int before = frames.get();
        // At least three more frames must draw while recording.
        runFramesUntil(() -> frames.get() > before + 2);

        HostRecorder.failStop = true;
        // stop() throws here, yet the listener must still get exactly one call, with a null
        // throwable.
        view.stopRecording();
        assertEquals(1, stops.size());
        assertNull(stops.get(0));

        HostRecorder.failStop = false;
        // A second start must build a new recorder rather than reuse the one whose stop failed.
        view.startRecording(config, null, path, stops::add);
        assertNotSame(first, HostRecorder.last);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, HostRecorder.last.getState());
        view.stopRecording();
        // After a normal stop the recorder is released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, HostRecorder.last.getState());
        assertEquals(2, stops.size());
    }

    @Test
    public void aRecorderThatFailsToPrepareOrStartIsReleasedAndItsStopReportedAfterTheCall() throws Exception {
        List<Throwable> stops = new ArrayList<>();
        String path = new File(view.getContext().getFilesDir(), "a.mp4").getPath();
        HostRecorder.failPrepare = true;
        // The first start fails in prepare; the second, with failStart set, fails in start.
        view.startRecording(CONFIG, null, path, stops::add);
        HostRecorder.failPrepare = false;
        HostRecorder.failStart = true;
        view.startRecording(CONFIG, null, path, stops::add);
        // Nothing is reported immediately after the calls; the failures are delivered later.
        assertTrue(stops.isEmpty());
        // The recorder whose start failed must already be released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, HostRecorder.last.getState());
        // Both failures arrive as non-null throwables once frames run.
        runFramesUntil(() -> stops.size() == 2);
        assertTrue(stops.get(0) != null && stops.get(1) != null);
    }

    @Test
    public void recordsOnAGles2Context() throws Exception {
        // Tears down the surface from createSurface and brings it up again with only ES2 configs
        // on offer.
        destroySurface();
        SizedEgl.gles2 = true;
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        int before = frames.get();
        runFramesUntil(() -> frames.get() > before);
        view.startRecording(CONFIG, null, new File(view.getContext().getFilesDir(), "a.mp4").getPath(), error -> { });
        // More than six frames past the earlier count must draw while recording on ES2.
        runFramesUntil(() -> frames.get() > before + 6);
        view.stopRecording();
    }
}

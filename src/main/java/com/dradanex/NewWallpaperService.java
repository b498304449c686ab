/*
 * Runs the fluid engine as a live wallpaper. Each FluidEngine owns its own native engine,
 * orientation sensor and GLSurfaceView redirected to the wallpaper's surface, and its frames are
 * drawn by MyRenderer through a GL renderer adapter. Visibility changes reload the stored settings
 * and pause or resume the engine, surface and sensor together. Touches only go into the shared
 * InputBuffer. The other callbacks use the fields that onCreate sets.
 */
package com.dradanex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The fluid live wallpaper: runs the engine with the settings the app stored under "LWPSettings"
 * (the preset shown when the wallpaper was chosen), re-read each time the wallpaper shows.
 */
public class NewWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own native instance, for example one for the
        // preview and one for the set wallpaper.
        return new FluidEngine();
    }

    class FluidEngine extends Engine {

        private NativeInterface nativeInterface;
        private OrientationSensor orientationSensor;
        private WallpaperGLSurfaceView glView;

        /** A GLSurfaceView drawing into the wallpaper's surface instead of a window's. */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView creates its EGL surface from the holder returned here, so drawing
                // lands on the wallpaper's surface.
                return getSurfaceHolder();
            }

            void onDestroy() {
                // onDetachedFromWindow stops the GL thread; this view is never attached to a
                // window, so it is called by hand.
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, the engine's onTouchEvent receives no touches.
            setTouchEventsEnabled(true);
            Preset.init(getAssets());
            orientationSensor = new OrientationSensor(null, getApplication());
            nativeInterface = new NativeInterface();
            nativeInterface.setAssetManager(getAssets());
            // true marks this native instance as a live wallpaper.
            nativeInterface.onCreate(300, 200, true);
            // Settings are applied before the renderer is set, so the GL thread starts with them
            // in place.
            loadSettings();

            final MyRenderer renderer = new MyRenderer(nativeInterface, orientationSensor);
            glView = new WallpaperGLSurfaceView(NewWallpaperService.this);
            // Must be called before setRenderer for the GLES 2 context to take effect.
            glView.setEGLContextClientVersion(2);
            // The adapter drops the GL10 arguments and forwards each callback to MyRenderer.
            glView.setRenderer(new GLSurfaceView.Renderer() {
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    renderer.onSurfaceCreated();
                }

                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    renderer.onSurfaceChanged(width, height);
                }

                public void onDrawFrame(GL10 gl) {
                    renderer.onDrawFrame();
                }
            });
        }

        /** Applies the stored wallpaper settings, or the first built-in preset if none are stored. */
        private void loadSettings() {
            Settings stored = SettingsStorage.loadSessionSettings(NewWallpaperService.this, "LWPSettings");
            // A null result means nothing is stored yet; the first built-in preset, loaded by
            // Preset.init in onCreate, is used instead, so that list must not be empty.
            Settings.LWPCurrent.setEverythingFrom(stored != null ? stored : Preset.List.get(0).Set);
            Settings.LWPCurrent.ReloadRequired = false;
            Settings.LWPCurrent.process();
            nativeInterface.updateSettings(Settings.LWPCurrent);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Re-reading on each show picks up a preset the app stored while the wallpaper was
                // hidden.
                loadSettings();
                nativeInterface.onResume();
                glView.onResume();
                // Uses the same gravity threshold as the editor; hiding always unregisters, which
                // zeroes the acceleration.
                if (Settings.LWPCurrent.Gravity > 0.0003f) orientationSensor.register();
            } else {
                glView.onPause();
                nativeInterface.onPause();
                orientationSensor.unregister();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only buffers the event; the engine gets it when the render thread takes the buffer
            // for its next frame.
            InputBuffer.Instance.addEvent(event);
        }

        @Override
        public void onDestroy() {
            // Tears down in reverse order of creation: the sensor, then the GL thread, then the
            // native engine, then the base engine.
            orientationSensor.unregister();
            glView.onDestroy();
            nativeInterface.onDestroy();
            super.onDestroy();
        }
    }
}

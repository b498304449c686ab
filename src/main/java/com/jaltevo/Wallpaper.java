package com.jaltevo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The particle live wallpaper. It draws the type ParticleActivity last showed (prefs
 * "wallpaperSet", key "particleType") through GLES20Renderer, with that type's stored settings.
 */
public class Wallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	class GLEngine extends Engine {
		private WallpaperGLSurfaceView mGLSurfaceView;
		GLES20Renderer mRenderer;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			String particleType = getSharedPreferences("wallpaperSet", MODE_PRIVATE).getString("particleType", null);
			mRenderer = new GLES20Renderer(Wallpaper.this, particleType);
			mGLSurfaceView = new WallpaperGLSurfaceView(Wallpaper.this);
			mGLSurfaceView.setEGLContextClientVersion(2);
			mGLSurfaceView.setRenderer(mRenderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				mGLSurfaceView.onResume();
			} else {
				mGLSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mGLSurfaceView.release();
		}

		/**
		 * A GLSurfaceView that renders into the wallpaper's surface rather than a window of its own.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/** Stops the GL thread, as leaving a window would. */
			void release() {
				super.onDetachedFromWindow();
			}
		}
	}
}

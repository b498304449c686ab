/*
 * Provides the live wallpaper whose engines pass scroll offsets, touches and surface size and
 * visibility to AlpsInterface with the engine's surface. Surface reports carry the mode "preview"
 * or "wallpaper" from isPreview, or "invisible" when hidden. onCreate registers the service with
 * AlpsInterface before any engine exists.
 */
package com.pritavan.android.unityplugin.alps;

import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class AlpsWallpaperService extends WallpaperService {
	public class AlpsWallpaperEngine extends Engine {
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// An engine gets no touches unless it asks for them.
			setTouchEventsEnabled(true);
		}
		
		public void onOffsetsChanged (float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			AlpsInterface.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset, this.getSurfaceHolder().getSurface());
		}
		
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Rect frame = holder.getSurfaceFrame();
			// The size comes from the holder's surface frame, not from the width and height
			// parameters.
			AlpsInterface.onSurfaceChanged(AlpsWallpaperService.this, this.isPreview() ? "preview" : "wallpaper", holder.getSurface(), frame.width(), frame.height());
		}
		
		public void onTouchEvent(MotionEvent event) {
			AlpsInterface.onTouchEvent(event, this.getSurfaceHolder().getSurface());
		}
		
		/**
		 * Visibility changes reuse the surface-change call: becoming visible re-sends the mode and
		 * size, and hiding sends "invisible" with the same surface.
		 */
		public void onVisibilityChanged (boolean visible) {
			super.onVisibilityChanged(visible);
			
			if (visible) {
				Rect frame = this.getSurfaceHolder().getSurfaceFrame();
				AlpsInterface.onSurfaceChanged(AlpsWallpaperService.this, this.isPreview() ? "preview" : "wallpaper", this.getSurfaceHolder().getSurface(), frame.width(), frame.height());
			}
			else {
				Rect frame = this.getSurfaceHolder().getSurfaceFrame();
				AlpsInterface.onSurfaceChanged(AlpsWallpaperService.this, "invisible", this.getSurfaceHolder().getSurface(), frame.width(), frame.height());
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		AlpsInterface.setWallpaperService(this);
	}

	@Override
	public Engine onCreateEngine() {
		// Each request gets a new engine, so a preview and the active wallpaper run separate
		// engines.
		return new AlpsWallpaperEngine();
	}

}

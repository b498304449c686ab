/*
 * Hosts a SurfaceView and forwards its surface lifecycle, touches, configuration changes and
 * memory warnings to static AlpsInterface methods. The current SurfaceHolder is stored in a field
 * when the surface changes and cleared when it is destroyed. Touch, configuration and low-memory
 * forwarding happen only while that field is non-null. The layout and view IDs are looked up by
 * name at runtime. The activity registers itself with AlpsInterface from onStart until onStop.
 */
package com.pritavan.android.unityplugin.alps;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class AlpsActivity extends Activity {
	SurfaceHolder holder;

	protected void init() {
		// The layout and IDs are resolved by name through getIdentifier rather than through a
		// generated R class, so these names must exist in the hosting app's resources.
		setContentView(getResources().getIdentifier("alps_activity_layout", "layout", getPackageName()));

		SurfaceView view = findViewById(getResources().getIdentifier("alps_id_activity_surface", "id", getPackageName()));
		view.getHolder().addCallback(new SurfaceHolder.Callback () {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// The holder is captured here rather than in surfaceCreated, so the other
				// callbacks see a surface only once its size is known.
				AlpsActivity.this.holder = holder;
				Rect r = holder.getSurfaceFrame();
				AlpsInterface.onSurfaceChanged(
					AlpsActivity.this, "activity", holder.getSurface(),
					r.width(), r.height());
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				AlpsActivity.this.holder = null;
				// A destroyed surface goes through the same onSurfaceChanged entry point, with the
				// mode "invisible" and the last frame size.
				Rect r = holder.getSurfaceFrame();
				AlpsInterface.onSurfaceChanged(
					AlpsActivity.this, "invisible", holder.getSurface(),
					r.width(), r.height());
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (AlpsActivity.this.holder != null) {
					AlpsInterface.onTouchEvent(e, AlpsActivity.this.holder.getSurface());
				}
				// Returning true consumes every touch, even when no surface exists and nothing is
				// forwarded, so the view keeps receiving the rest of the gesture.
				return true;
			}
		});

		View button = findViewById(getResources().getIdentifier("alps_id_activity_button_wallpaper", "id", getPackageName()));
		// Both buttons are optional; a layout without these IDs simply gets no listener.
		if(button != null) {button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlpsInterface.launchWallpaperPreview();
			}
		});}

		button = findViewById(getResources().getIdentifier("alps_id_activity_button_settings", "id", getPackageName()));
		if(button != null) {button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlpsInterface.launchPreferencesActivity();
			}
		});}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (holder != null) {
			AlpsInterface.onConfigurationChanged(newConfig, holder.getSurface());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (holder != null) {
			AlpsInterface.onLowMemory(holder.getSurface());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AlpsInterface.setActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the activity here limits AlpsInterface's reference to the started period that
		// begins in onStart.
		AlpsInterface.setActivity(null);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the RUNNING_CRITICAL trim level is treated like onLowMemory; every other level is
		// passed to the superclass alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL && holder != null) {
			AlpsInterface.onLowMemory(holder.getSurface());
		}
	}
}

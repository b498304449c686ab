/*
 * Hosts a SurfaceView from activity_my_alps and passes its surface events, touches, configuration
 * changes and memory pressure to AlpsInterface together with that surface. surfaceChanged reports
 * the mode "activity" and surfaceDestroyed reports "invisible". onStart and onStop report
 * preferences opened and closed to the AlpsCallback, but unlike AlpsPreferencesActivity this
 * activity does not register itself with setPreferencesActivity.
 */
package com.pritavan.android.unityplugin.alps;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welsarex.zen.framework.app.RequestPermissionActivity;

public class MyAlpsActivity extends RequestPermissionActivity implements SurfaceHolder.Callback, View.OnTouchListener {
	
	/**
	 * Assigned in onCreate; every later callback reads it.
	 */
	private SurfaceView alps_surface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.welsarex.zen.miniparticle.R.layout.activity_my_alps);
		
		alps_surface = findViewById(com.welsarex.zen.miniparticle.R.id.alps_surface);
		// This activity receives the surface callbacks and, on the next line, every touch on the
		// view.
		alps_surface.getHolder().addCallback(this);
		
		alps_surface.setOnTouchListener(this);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        AlpsInterface.getAlpsCallback().onPreferencesOpened();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        AlpsInterface.getAlpsCallback().onPreferencesClosed();
    }
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SurfaceHolder holder = alps_surface.getHolder();
		if (holder != null) {
			AlpsInterface.onConfigurationChanged(newConfig, holder.getSurface());
		}
	}
	
	@Override
	public void onTrimMemory (int level) {
		super.onTrimMemory(level);
		SurfaceHolder holder = alps_surface.getHolder();
		// Only the critical running-trim level is forwarded, and through the same call as
		// onLowMemory.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && holder != null) {
			AlpsInterface.onLowMemory(holder.getSurface());
		}
	}
	
	@Override
	public void onLowMemory () {
		super.onLowMemory();
		SurfaceHolder holder = alps_surface.getHolder();
		if (holder != null) {
			AlpsInterface.onLowMemory(holder.getSurface());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Rect frame = holder.getSurfaceFrame();
		int w = frame.width();
		int h = frame.height();
		AlpsInterface.onSurfaceChanged(MyAlpsActivity.this, "activity", holder.getSurface(), w, h);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Rect frame = holder.getSurfaceFrame();
		int w = frame.width();
		int h = frame.height();
		// Destruction is reported as "invisible" with the last frame size while the surface is
		// still valid inside this callback.
		AlpsInterface.onSurfaceChanged(MyAlpsActivity.this, "invisible", holder.getSurface(), w, h);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (alps_surface != null) {
			AlpsInterface.onTouchEvent(ev, alps_surface.getHolder().getSurface());
		}
		
		// Returning true consumes every touch, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}

}

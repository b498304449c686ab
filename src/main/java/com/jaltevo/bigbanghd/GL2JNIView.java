/*
 * Hosts a native star engine in a recordable surface view. Whenever the surface size changes, the
 * renderer pushes the static tail, number, thick and colors settings, plus the proxy's auto flag,
 * into native code. It then advances the engine once per frame. The static initializer loads the
 * library before any native method can run.
 */
package com.jaltevo.bigbanghd;

import android.content.Context;

import com.jaltevo.GL2JNIViewProxy;
import com.welsarex.zen.magic3d.view.RecordableSurfaceView;

public class GL2JNIView extends RecordableSurfaceView
{
	
	public GL2JNIView(Context context, GL2JNIViewProxy proxy)
	{
		super(context, new Renderer(context, proxy));
	}

	public static class Renderer implements RecordableSurfaceView.Renderer
	{
		private Context mContext;
		private GL2JNIViewProxy viewProxy;
	    public static float tail;
	    public static int number;
	    public static float thick;
	    public static int colors;
		
	    private Renderer(Context context, GL2JNIViewProxy proxy) 
		{
	        mContext = context;
	        viewProxy = proxy;
		}

	    @Override
		public void onSurfaceCreated() 
		{
				
		}

		@Override
		public void onSurfaceChanged(int width, int height) 
		{
			// The engine is allocated and started before the settings are sent, so every size
			// change rebuilds it with the current static values.
			AllocStarEngine();
			TurnOnStarEngine(width, height);
			JNINumber(number);
			JNITail(tail);
			JNIThick(thick);
			JNIColor(colors);
			JNIAuto(viewProxy.isAuto());
		}

		@Override
		public void onDrawFrame() 
		{
			UpdateStarEngine();
		}
	}

	static 
	{
		System.loadLibrary("BigbEngine");
	}	
	
	public static native void JNINumber(int number);
	public static native void JNITail(float tail);
	public static native void JNIThick(float thick);
	public static native void JNIColor(int color);
	public static native void JNIAuto(boolean autos);
	public static native void AllocStarEngine();
	public static native void TurnOnStarEngine(int width, int height);
	public static native void TurnOffStarEngine();
	public static native void ReRunStarEngine();
	public static native void UpdateStarEngine();
	public static native void TouchDown();
	public static native void TouchMove();
	public static native void TouchUp();
	public static native void TouchMoveNumber(float x, float y, int pointerIndex, int pointerCount);
	
	
		
}

/*
 * Runs a native particle engine inside a recordable GL surface view, driving it only through
 * static native calls. Its static tail, number, thick and colors values reach the engine only in
 * onSurfaceChanged, just after the engine is restarted at the new size. Each frame then only calls
 * UpdateStarEngine.
 */
package com.jaltevo.neoarthd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welsarex.zen.magic3d.view.RecordableSurfaceView;
import com.welsarex.zen.miniparticle.R;

public class GL2JNIView extends RecordableSurfaceView
{
	
	public GL2JNIView(Context context)
	{
		super(context, new Renderer(context));
	}

	public static class Renderer implements RecordableSurfaceView.Renderer
	{
		private Context mContext;
	    /**
	     * Static, so every renderer of this class shares one value, and a new value takes effect
	     * only at the next onSurfaceChanged.
	     */
	    public static float tail;
	    public static int number;
	    public static float thick;
	    public static int colors;
		
	    private Renderer(Context context) 
		{
	        mContext = context;
		}

	    @Override
		public void onSurfaceCreated() 
		{
				
		}

		@Override
		public void onSurfaceChanged(int width, int height) 
		{
			// The engine is started with the new size, then gets its settings and the star
			// texture in slot 0, as the wallpaper renderer gives it.
			TurnOnStarEngine(width, height);
			JNINumber(number);
			JNITail(tail);
			JNIThick(thick);
			JNIColor(colors);
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.star);
			// getPixels fills packed ARGB ints row by row with a stride of the bitmap's width, so
			// the buffer needs width × height entries; a 32×32 image, for example, needs 1024.
			int[] buffer = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(buffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			SetupTexture(buffer, bitmap.getWidth(), bitmap.getHeight(), 0);
		}

		@Override
		public void onDrawFrame() 
		{
			UpdateStarEngine();
		}
	}

	static 
	{
		// Runs once at class initialization, so the library is bound before any renderer callback
		// can call a native method.
		System.loadLibrary("NeoArtEngine");
	}	
	
	public static native void JNINumber(int number);
	public static native void JNITail(float tail);
	public static native void JNIThick(float thick);
	public static native void JNIColor(int color);
	public static native void SetupTexture(int[] pixels, int w, int h, int tex);
	public static native void TurnOnStarEngine(int width, int height);
	public static native void TurnOffStarEngine();
	public static native void ReRunStarEngine();
	public static native void UpdateStarEngine();
	public static native void TouchDown();
	public static native void TouchMove();
	public static native void TouchUp();
	/**
	 * The only touch call that carries a position; it also takes the pointer's index and the
	 * pointer count.
	 */
	public static native void TouchMoveNumber(float x, float y, int pointerIndex, int pointerCount);
		
}

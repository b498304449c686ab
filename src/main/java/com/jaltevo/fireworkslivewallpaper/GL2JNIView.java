package com.jaltevo.fireworkslivewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.jaltevo.GL2JNIViewFirework;
import com.jaltevo.GL2JNIViewProxy;
import com.welsarex.zen.magic3d.view.RecordableSurfaceView;
import com.welsarex.zen.miniparticle.R;

public class GL2JNIView extends RecordableSurfaceView
{
	/**
	 * These static fields are replaced on every construction, so playSound always uses the most
	 * recently built view's pool.
	 */
	static SoundPool sp;
	static int[] soundIds;
	static boolean soundLoadComplete;
	static boolean progress;

	public GL2JNIView(Context context, GL2JNIViewProxy proxy)
	{
		super(context, new Renderer(context, proxy));
		
		sp = new SoundPool.Builder()
				.setMaxStreams(10)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
		
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Any single sample completing, whatever its status, enables playback for all
				// indices.
				soundLoadComplete = true;
			}
		});
		
		// Playback stays blocked until the new pool reports a load.
		soundLoadComplete = false;
	}
	
	public static void playSound(int index) 
	{	
		if(!soundLoadComplete)
			return;
		
		// Volume depends on the index: 0 plays at 0.1, 1 at 0.6, and any other index at full
		// volume. All play at priority 1, with no loop and normal rate.
		if(index == 0)
			sp.play(soundIds[index], (float)0.1, (float)0.1, 1, 0, 1.0f);
		else if(index == 1)
            sp.play(soundIds[index], (float)0.6, (float)0.6, 1, 0, 1.0f);
		else
            sp.play(soundIds[index], 1.0f, 1.0f, 1, 0, 1.0f);
    }
	
	public static class Renderer implements RecordableSurfaceView.Renderer
	{
		private Context mContext;
		private GL2JNIViewFirework viewProxy;
	    public static float tail;
	    public static int number;
	    public static float thick;
	    public static int colors;      
	    public static int mode;
	    public static String path;
		
	    private Renderer(Context context, GL2JNIViewProxy proxy) 
		{
	        mContext = context;
	        // The proxy must be a GL2JNIViewFirework, otherwise construction throws
	        // ClassCastException.
	        viewProxy = (GL2JNIViewFirework)proxy;
		}

	    @Override
		public void onSurfaceCreated() 
		{
				
		}

		@Override
		public void onSurfaceChanged(int width, int height) 
		{
			// progress is true while the engine restarts and textures upload. Other code can check
			// it to tell when setup is under way.
			progress = true;
			
			TurnOnStarEngine(width, height);
			
			Bitmap bitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.star1);
			// Each bitmap is copied as ARGB ints, row stride = width, into a numbered native
			// texture slot. The slots used are 0, 2, 6, 7, 8, 9, 10 and 99. Slots 8 and 9 both get
			// ic_empty.
			int[] buffer = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(buffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			SetupTexture(buffer, bitmap.getWidth(), bitmap.getHeight(), 0);
			
			Bitmap bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.smoke);
			int[] buffer2 = new int[bitmap2.getWidth() * bitmap2.getHeight()];
			bitmap2.getPixels(buffer2, 0, bitmap2.getWidth(), 0, 0, bitmap2.getWidth(), bitmap2.getHeight());
			SetupTexture(buffer2, bitmap2.getWidth(), bitmap2.getHeight(), 2);

			Bitmap bitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test);
			int[] buffer3 = new int[bitmap3.getWidth() * bitmap3.getHeight()];
			bitmap3.getPixels(buffer3, 0, bitmap3.getWidth(), 0, 0, bitmap3.getWidth(), bitmap3.getHeight());
			SetupTexture(buffer3, bitmap3.getWidth(), bitmap3.getHeight(), 6);
			
			Bitmap bitmap4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.shine);
			int[] buffer4 = new int[bitmap4.getWidth() * bitmap4.getHeight()];
			bitmap4.getPixels(buffer4, 0, bitmap4.getWidth(), 0, 0, bitmap4.getWidth(), bitmap4.getHeight());
			SetupTexture(buffer4, bitmap4.getWidth(), bitmap4.getHeight(), 7);

			Bitmap bitmap5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_empty);
			int[] buffer5 = new int[bitmap5.getWidth() * bitmap5.getHeight()];
			bitmap5.getPixels(buffer5, 0, bitmap5.getWidth(), 0, 0, bitmap5.getWidth(), bitmap5.getHeight());
			SetupTexture(buffer5, bitmap5.getWidth(), bitmap5.getHeight(), 8);
			
			Bitmap bitmap6 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_empty);
			int[] buffer6 = new int[bitmap6.getWidth() * bitmap6.getHeight()];
			bitmap6.getPixels(buffer6, 0, bitmap6.getWidth(), 0, 0, bitmap6.getWidth(), bitmap6.getHeight());
			SetupTexture(buffer6, bitmap6.getWidth(), bitmap6.getHeight(), 9);

			Bitmap bitmap7 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.button);
			int[] buffer7 = new int[bitmap7.getWidth() * bitmap7.getHeight()];
			bitmap7.getPixels(buffer7, 0, bitmap7.getWidth(), 0, 0, bitmap7.getWidth(), bitmap7.getHeight());
			SetupTexture(buffer7, bitmap7.getWidth(), bitmap7.getHeight(), 10);
		    
			// Slot 99 reuses the button pixels loaded for slot 10.
			SetupTexture(buffer7, bitmap7.getWidth(), bitmap7.getHeight(), 99);
			
			// Only the color is re-sent after a surface change, and it goes through the proxy
			// rather than the static native method.
			viewProxy.JNIColor(colors);
			
			progress = false;
		}

		@Override
		public void onDrawFrame() 
		{
			UpdateStarEngine();
		}
	}

	static 
	{
		// Loaded at class initialization, before any native method can be called.
		System.loadLibrary("FireEngine");
	}	
	
	public static native void JNINumber(int number);
	public static native void JNITail(float tail);
	public static native void JNIThick(float thick);
	public static native void JNIColor(int color);
	public static native void JNILWP(boolean lwp);
	public static native void JNILWPMODE(int lwpMode);
	public static native void SetupTexture(int[] pixels, int w, int h, int tex);
	public static native void TurnOnStarEngine(int width, int height);
	public static native void TurnOffStarEngine();
	public static native void ReRunStarEngine();
	public static native void UpdateStarEngine();
	public static native void TouchDown();
	public static native void TouchMove();
	public static native void TouchUp();
	public static native void TouchMoveNumber(float x, float y, int pointerIndex, int pointerCount);	
		
}

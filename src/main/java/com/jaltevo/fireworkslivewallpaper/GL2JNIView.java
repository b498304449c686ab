/*
 * Hosts a native fireworks engine in a recordable surface view and plays its sounds through a
 * shared static SoundPool. Constructing the view creates the pool and clears the load flag, and
 * playSound does nothing until a sample has finished loading. On each surface size change, the
 * renderer starts the engine and uploads seven bitmaps into numbered native texture slots. It also
 * puts a copy of the button image in slot 99 and sets the color through the proxy, with progress
 * true throughout. Each frame then advances the engine.
 */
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
	 * These are static, so every view instance shares one pool and one load flag, and constructing
	 * another view replaces the pool that playSound uses.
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
				// Any sample finishing sets this, whatever its status, so the flag only shows that
				// at least one load has completed.
				soundLoadComplete = true;
			}
		});
		
		// Cleared after the listener is attached, so a new pool starts as not loaded.
		soundLoadComplete = false;
	}
	
	public static void playSound(int index) 
	{	
		if(!soundLoadComplete)
			return;
		
		// Index 0 plays at volume 0.1 and index 1 at 0.6, and any other index plays at full volume
		// on both channels. Every sound has priority 1, no loop and normal rate, and soundIds must
		// hold an entry at the index.
		if(index == 0)
			sp.play(soundIds[index], 0.1f, 0.1f, 1, 0, 1.0f);
		else if(index == 1)
            sp.play(soundIds[index], 0.6f, 0.6f, 1, 0, 1.0f);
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
	        // The proxy has to be a GL2JNIViewFirework, otherwise this cast throws when the view
	        // is constructed.
	        viewProxy = (GL2JNIViewFirework)proxy;
		}

	    @Override
		public void onSurfaceCreated() 
		{
				
		}

		@Override
		public void onSurfaceChanged(int width, int height) 
		{
			// True from the start of the engine restart until every texture and the color have
			// been set.
			progress = true;
			
			TurnOnStarEngine(width, height);
			
			Bitmap starBitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.star1);
			// getPixels writes ARGB ints row by row with a stride equal to the width, so the
			// buffer holds width × height entries; this pattern repeats for each bitmap.
			int[] starPixels = new int[starBitmap.getWidth() * starBitmap.getHeight()];
			starBitmap.getPixels(starPixels, 0, starBitmap.getWidth(), 0, 0, starBitmap.getWidth(), starBitmap.getHeight());
			SetupTexture(starPixels, starBitmap.getWidth(), starBitmap.getHeight(), 0);
			
			Bitmap smokeBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.smoke);
			int[] smokePixels = new int[smokeBitmap.getWidth() * smokeBitmap.getHeight()];
			smokeBitmap.getPixels(smokePixels, 0, smokeBitmap.getWidth(), 0, 0, smokeBitmap.getWidth(), smokeBitmap.getHeight());
			SetupTexture(smokePixels, smokeBitmap.getWidth(), smokeBitmap.getHeight(), 2);

			Bitmap testBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test);
			int[] testPixels = new int[testBitmap.getWidth() * testBitmap.getHeight()];
			testBitmap.getPixels(testPixels, 0, testBitmap.getWidth(), 0, 0, testBitmap.getWidth(), testBitmap.getHeight());
			SetupTexture(testPixels, testBitmap.getWidth(), testBitmap.getHeight(), 6);
			
			Bitmap shineBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.shine);
			int[] shinePixels = new int[shineBitmap.getWidth() * shineBitmap.getHeight()];
			shineBitmap.getPixels(shinePixels, 0, shineBitmap.getWidth(), 0, 0, shineBitmap.getWidth(), shineBitmap.getHeight());
			SetupTexture(shinePixels, shineBitmap.getWidth(), shineBitmap.getHeight(), 7);

			// Slots 8 and 9 both receive the empty drawable, decoded separately for each.
			Bitmap emptyBitmap8 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_empty);
			int[] emptyPixels8 = new int[emptyBitmap8.getWidth() * emptyBitmap8.getHeight()];
			emptyBitmap8.getPixels(emptyPixels8, 0, emptyBitmap8.getWidth(), 0, 0, emptyBitmap8.getWidth(), emptyBitmap8.getHeight());
			SetupTexture(emptyPixels8, emptyBitmap8.getWidth(), emptyBitmap8.getHeight(), 8);
			
			Bitmap emptyBitmap9 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_empty);
			int[] emptyPixels9 = new int[emptyBitmap9.getWidth() * emptyBitmap9.getHeight()];
			emptyBitmap9.getPixels(emptyPixels9, 0, emptyBitmap9.getWidth(), 0, 0, emptyBitmap9.getWidth(), emptyBitmap9.getHeight());
			SetupTexture(emptyPixels9, emptyBitmap9.getWidth(), emptyBitmap9.getHeight(), 9);

			Bitmap buttonBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.button);
			int[] buttonPixels = new int[buttonBitmap.getWidth() * buttonBitmap.getHeight()];
			buttonBitmap.getPixels(buttonPixels, 0, buttonBitmap.getWidth(), 0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
			SetupTexture(buttonPixels, buttonBitmap.getWidth(), buttonBitmap.getHeight(), 10);
		    
			// Slot 99 receives the same button pixels as slot 10.
			SetupTexture(buttonPixels, buttonBitmap.getWidth(), buttonBitmap.getHeight(), 99);
			
			// The color goes through the proxy rather than through this class's static native
			// JNIColor.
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
		// Loading the library here ensures it is present before any of the native methods below is
		// called.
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

/*
 * Drives a native particle engine behind a GLSurfaceView: the constructor picks an engine proxy by
 * particle type, onDrawFrame advances it each frame, and onSurfaceChanged starts it at the surface
 * size and applies saved settings. Those settings come from the preferences file named
 * particleType + "wallpaperSet", with per-engine fallbacks for keys never saved. Firework engines
 * get a set of textures and a color, plus a synthetic touch for color 2. Other engines get number,
 * tail and thick values converted to engine units. GLSurfaceView calls onSurfaceChanged after each
 * surface creation and size change, so all of this setup is repeated each time.
 */
package com.jaltevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.welsarex.zen.framework.utils.DeviceUtils;
import com.welsarex.zen.miniparticle.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLES20Renderer implements GLSurfaceView.Renderer {

	static final String TAG = "GLES20Renderer";
	Context mContext;
	private String particleType;
	private GL2JNIViewProxy mViewProxy;
	private SharedPreferences preferences_;
	private SettingsUpdater settingsUpdater_;

	/**
	 * Tc is the frame period derived from FPS: 1.0/50 = 0.02 seconds.
	 */
	float FPS = 50;
	float Tc = (float)(1.0/FPS);
	int Nrenderedframe=0;
	
	public static int number = 0;
	public static int mBump = 20;
			
	public static float tail;
	public static float thick;
	public static int colors = 0;
	boolean reloadedTextures = false;	
    boolean preferencesChanged = false;
    Bitmap mBitmap1 = null;
    Bitmap mBitmap2 = null;
    Bitmap mBitmap3 = null;

    
    /**
     * Preference listener that holds a back reference to its renderer. Its callback body is empty,
     * so preference changes do not reach the engine through it; saved values are applied when
     * onSurfaceChanged reads the file directly.
     */
    private class SettingsUpdater implements SharedPreferences.OnSharedPreferenceChangeListener {
        private GLES20Renderer renderer_;
        
        public SettingsUpdater(GLES20Renderer renderer) {
            this.renderer_ = renderer;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreference, String key) {
        }
    }

    
    /**
     * The listener is kept in a field as well as registered, because SharedPreferences does not
     * hold strong references to registered listeners. The direct call with a null key runs the
     * callback once, right after registration and before any real change arrives.
     */
    public void setSharedPreferences(SharedPreferences pref) {
        this.settingsUpdater_ = new SettingsUpdater(this);
        this.preferences_ = pref;
        this.preferences_.registerOnSharedPreferenceChangeListener(this.settingsUpdater_);
        this.settingsUpdater_.onSharedPreferenceChanged(this.preferences_, null);
    }
    
    /**
     * The proxy type is fixed here from particleType and is never reassigned, so every instanceof
     * check in onSurfaceChanged tests this one object.
     */
    public GLES20Renderer(Context context, String particleType) {
    	mContext = context;
    	this.particleType = particleType;
		mViewProxy = GL2JNIViewProxyManager.newInstance(particleType);
		initialize();
    }
   
	/**
	 * Called by GLSurfaceView on its render thread for every frame; the only per-frame work is the
	 * engine's UpdateStarEngine call.
	 */
	public void onDrawFrame(GL10 gl) {
	     mViewProxy.UpdateStarEngine();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// BigBang engines are allocated again on every surface change, and the allocation runs
		// before TurnOnStarEngine receives the new width and height.
		if(mViewProxy instanceof GL2JNIViewBigBang){
			mViewProxy.AllocStarEngine();
		}
		
		mViewProxy.TurnOnStarEngine(width, height);
		// The file name is particleType + "wallpaperSet", the same file ParticleSettingDialog
		// writes to.
		SharedPreferences wallpaperPrefs = mContext.getSharedPreferences(this.particleType+"wallpaperSet", Context.MODE_PRIVATE);
		
		// Fallbacks for keys never saved; an engine type not matched below keeps 0 for all three.
		// Example: with no saved data, a GeoArt engine gets number 4999, thick 5 and tail 7.
		int defaultNumber = 0;
		int defaultThick = 0;
		int defaultTail = 0;
		
		if( mViewProxy instanceof GL2JNIViewNeoArtHD ){
			defaultNumber = 5999;
			defaultThick = 4;
			defaultTail = 7;
		}
		
		if( mViewProxy instanceof GL2JNIViewGeoArt) {
			defaultNumber = 4999;
			defaultThick = 5;
			defaultTail = 7;
		}

		if( mViewProxy instanceof GL2JNIViewLine )
		{
		  defaultNumber = 2499;
		  defaultThick = 2; 
		  defaultTail = 7;
		}
		
		if( mViewProxy instanceof GL2JNIViewFlas )
		{
			 defaultTail = 3;
			 defaultThick = 0;
			 defaultNumber = 4999;
		}

		if( mViewProxy instanceof GL2JNIViewTriplea)
		{
			defaultNumber = 9999;
			defaultThick =5; 
			defaultTail = 7;
		}
		
		if( mViewProxy instanceof GL2JNIViewBigBang)
		{
			defaultNumber = 4999;
			defaultThick = 5;
			defaultTail = 7;
		}
		
		
		// Thick and tail are read as ints and widened to float for the conversions below; COLORS
		// falls back to 0 for every engine.
		float storedThick = wallpaperPrefs.getInt("THICK", defaultThick);
		float storedTail = wallpaperPrefs.getInt("TAIL", defaultTail);
		int storedNumber = wallpaperPrefs.getInt("NUMBER", defaultNumber);
		int storedColor = wallpaperPrefs.getInt("COLORS", 0);
		
		
		// Firework engines get textures and a color only; the stored number, thick and tail are
		// not sent on this path. Each bitmap is copied into an ARGB int array of width*height
		// pixels, with the row stride equal to the width, and uploaded into the slot given as the
		// last argument.
		if( mViewProxy instanceof GL2JNIViewFirework )
		{
			Bitmap starBitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.star1);
			int[] starPixels = new int[starBitmap.getWidth() * starBitmap.getHeight()];
			starBitmap.getPixels(starPixels, 0, starBitmap.getWidth(), 0, 0, starBitmap.getWidth(), starBitmap.getHeight());

			mViewProxy.SetupTexture(starPixels, starBitmap.getWidth(), starBitmap.getHeight() , 0);
			
			Bitmap smokeBitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.smoke);
			int[] smokePixels = new int[smokeBitmap.getWidth() * smokeBitmap.getHeight()];
			smokeBitmap.getPixels(smokePixels, 0, smokeBitmap.getWidth(), 0, 0, smokeBitmap.getWidth(), smokeBitmap.getHeight());
			mViewProxy.SetupTexture(smokePixels, smokeBitmap.getWidth(), smokeBitmap.getHeight() , 2);
			
			Bitmap testBitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.test);
			int[] testPixels = new int[testBitmap.getWidth() * testBitmap.getHeight()];
			testBitmap.getPixels(testPixels, 0, testBitmap.getWidth(), 0, 0, testBitmap.getWidth(), testBitmap.getHeight());
			mViewProxy.SetupTexture(testPixels, testBitmap.getWidth(), testBitmap.getHeight() , 6);
			Bitmap shineBitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.shine);
			int[] shinePixels = new int[shineBitmap.getWidth() * shineBitmap.getHeight()];
			shineBitmap.getPixels(shinePixels, 0, shineBitmap.getWidth(), 0, 0, shineBitmap.getWidth(), shineBitmap.getHeight());
			mViewProxy.SetupTexture(shinePixels, shineBitmap.getWidth(), shineBitmap.getHeight() , 7);
			
			// The same empty image is decoded twice and uploaded into slots 8 and 9.
			Bitmap emptyBitmap8 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.ic_empty);
			int[] emptyPixels8 = new int[emptyBitmap8.getWidth() * emptyBitmap8.getHeight()];
			emptyBitmap8.getPixels(emptyPixels8, 0, emptyBitmap8.getWidth(), 0, 0, emptyBitmap8.getWidth(), emptyBitmap8.getHeight());
			mViewProxy.SetupTexture(emptyPixels8, emptyBitmap8.getWidth(), emptyBitmap8.getHeight() , 8);
			Bitmap emptyBitmap9 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.ic_empty);
			int[] emptyPixels9 = new int[emptyBitmap9.getWidth() * emptyBitmap9.getHeight()];
			emptyBitmap9.getPixels(emptyPixels9, 0, emptyBitmap9.getWidth(), 0, 0, emptyBitmap9.getWidth(), emptyBitmap9.getHeight());
			mViewProxy.SetupTexture(emptyPixels9, emptyBitmap9.getWidth(), emptyBitmap9.getHeight() , 9);
			Bitmap buttonBitmap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.button);
			int[] buttonPixels = new int[buttonBitmap.getWidth() * buttonBitmap.getHeight()];
			buttonBitmap.getPixels(buttonPixels, 0, buttonBitmap.getWidth(), 0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
			mViewProxy.SetupTexture(buttonPixels, buttonBitmap.getWidth(), buttonBitmap.getHeight() , 10);
			// The button pixels go into slot 99 as well, reusing the array already sent for slot
			// 10.
			mViewProxy.SetupTexture(buttonPixels, buttonBitmap.getWidth(), buttonBitmap.getHeight() , 99);
			
			mViewProxy.JNIColor(storedColor);
			// Color 2 also triggers a synthetic touch at half the width and 40% of the height
			// returned by DeviceUtils, not the width and height passed to this method. For
			// example, on 1080x1920 the touch lands at (540, 768). The move, down and up calls run
			// in that order.
			if(storedColor==2)
			{
				WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(dm);
				int[] whPair = DeviceUtils.getScreenWidthAndHeight(mContext);
				int screenWidth = whPair[0];
				int screenHeight = whPair[1];

				Log.d(TAG, "@@@ onSurfaceChanged: w=" + whPair[0] + " h=" + whPair[1]);
				mViewProxy.TouchMoveNumber(screenWidth/2, screenHeight*0.4f, 0, 1);
				mViewProxy.TouchDown();
				mViewProxy.TouchUp();
			}
		}
		else
		{
			// Converts stored slider values to engine units. Example with number 4999, tail 7 and
			// thick 5: number becomes 5000, tail 0.99-(0.2-0.14)=0.93 and thick 1+2.0=3.0. Tail
			// rises linearly from 0.79 at 0 to 0.99 at 10.
			int engineNumber = 1+storedNumber;    
			float engineTail = 0.99f-(0.2f-storedTail*0.02f);
			float engineThick = 1 + storedThick*0.4f;
			
			if( engineNumber != 0)    mViewProxy.JNINumber(engineNumber);
		    if (  engineTail != 0)   mViewProxy.JNITail(engineTail);
		    if( engineThick != 0) mViewProxy.JNIThick(engineThick);
		    
		    // Only stored colors up to 2 are passed to the engine on this path; larger values are
		    // not sent.
		    if(storedColor<=2) mViewProxy.JNIColor(storedColor);
		
			// NeoArtHD and GeoArt engines also receive the star image as texture slot 0, which is
			// uploaded again on every surface change.
			if ( mViewProxy instanceof GL2JNIViewNeoArtHD || mViewProxy instanceof GL2JNIViewGeoArt){
				Bitmap bmp = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.star);
    			int[] data = new int[bmp.getWidth() * bmp.getHeight()];
    			bmp.getPixels(data, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
    			mViewProxy.SetupTexture(data, bmp.getWidth(), bmp.getHeight() , 0);	
			}
		}
	}

	/**
	 * Left empty; textures and engine setup happen in onSurfaceChanged instead.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	public void initialize() {
	}

	
}

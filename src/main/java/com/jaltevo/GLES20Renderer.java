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

/**
 * Renderer that hands all drawing to a proxy chosen by particleType. Settings and textures are
 * pushed to the proxy in onSurfaceChanged, so they are re-applied on every surface resize.
 */
public class GLES20Renderer implements GLSurfaceView.Renderer {

	static final String TAG = "GLES20Renderer";
	Context mContext;
	private String particleType;
	private GL2JNIViewProxy mViewProxy;
	private SharedPreferences preferences_;
	private SettingsUpdater settingsUpdater_;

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
     * SharedPreferences keeps listeners only weakly, so the settingsUpdater_ field is what keeps
     * this one registered. The call with a null key runs the change path once for the current
     * values.
     */
    public void setSharedPreferences(SharedPreferences pref) {
        this.settingsUpdater_ = new SettingsUpdater(this);
        this.preferences_ = pref;
        this.preferences_.registerOnSharedPreferenceChangeListener(this.settingsUpdater_);
        this.settingsUpdater_.onSharedPreferenceChanged(this.preferences_, null);
    }
    
    public GLES20Renderer(Context context, String particleType) {
    	mContext = context;
    	this.particleType = particleType;
		mViewProxy = GL2JNIViewProxyManager.newInstance(particleType);
		initialize();
    }
   
	public void onDrawFrame(GL10 gl) {
	     mViewProxy.UpdateStarEngine();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// For BigBang the engine is allocated before TurnOnStarEngine, on every surface change.
		if(mViewProxy instanceof GL2JNIViewBigBang){
			mViewProxy.AllocStarEngine();
		}
		
		mViewProxy.TurnOnStarEngine(width, height);
		// The file name is particleType + "wallpaperSet", the same file ParticleSettingDialog
		// writes to. Mode 0 is MODE_PRIVATE.
		SharedPreferences psetwallpaper = mContext.getSharedPreferences(this.particleType+"wallpaperSet", 0);
		
		// Proxy types not listed below keep 0 for all three defaults. The checks are separate ifs,
		// so if a proxy matched more than one, the last match would win.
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
		
		
		// The defaults apply only when a key has never been stored. The values are kept as ints
		// and converted below.
		float mthick = (float)psetwallpaper.getInt("THICK", (int)(defaultThick));
		float mtail = (float)psetwallpaper.getInt("TAIL", (int)(defaultTail));
		int mnumber = psetwallpaper.getInt("NUMBER", (int)defaultNumber);
		int mcolor = psetwallpaper.getInt("COLORS", 0);
		
		
		// The firework path uploads its textures to slots 0, 2, 6, 7, 8, 9, 10 and 99, and ignores
		// number, thick and tail. Slot 99 reuses the button pixels.
		if( mViewProxy instanceof GL2JNIViewFirework )
		{
			Bitmap bmp = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.star1);
			// getPixels fills one ARGB int per pixel, row stride = width.
			int[] data = new int[bmp.getWidth() * bmp.getHeight()];
			bmp.getPixels(data, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

			mViewProxy.SetupTexture(data, bmp.getWidth(), bmp.getHeight() , 0);
			
			Bitmap bmp1 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.smoke);
			int[] data1 = new int[bmp1.getWidth() * bmp1.getHeight()];
			bmp1.getPixels(data1, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(), bmp1.getHeight());
			mViewProxy.SetupTexture(data1, bmp1.getWidth(), bmp1.getHeight() , 2);
			
			Bitmap bmp2 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.test);
			int[] data2 = new int[bmp2.getWidth() * bmp2.getHeight()];
			bmp2.getPixels(data2, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(), bmp2.getHeight());
			mViewProxy.SetupTexture(data2, bmp2.getWidth(), bmp2.getHeight() , 6);
			Bitmap bmp3 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.shine);
			int[] data3 = new int[bmp3.getWidth() * bmp3.getHeight()];
			bmp3.getPixels(data3, 0, bmp3.getWidth(), 0, 0, bmp3.getWidth(), bmp3.getHeight());
			mViewProxy.SetupTexture(data3, bmp3.getWidth(), bmp3.getHeight() , 7);
			
			Bitmap bmp4 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.ic_empty);
			int[] data4 = new int[bmp4.getWidth() * bmp4.getHeight()];
			bmp4.getPixels(data4, 0, bmp4.getWidth(), 0, 0, bmp4.getWidth(), bmp4.getHeight());
			mViewProxy.SetupTexture(data4, bmp4.getWidth(), bmp4.getHeight() , 8);
			Bitmap bmp5 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.ic_empty);
			int[] data5 = new int[bmp5.getWidth() * bmp5.getHeight()];
			bmp5.getPixels(data5, 0, bmp5.getWidth(), 0, 0, bmp5.getWidth(), bmp5.getHeight());
			mViewProxy.SetupTexture(data5, bmp5.getWidth(), bmp5.getHeight() , 9);
			Bitmap bmp6 = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.button);
			int[] data6 = new int[bmp6.getWidth() * bmp6.getHeight()];
			bmp6.getPixels(data6, 0, bmp6.getWidth(), 0, 0, bmp6.getWidth(), bmp6.getHeight());
			mViewProxy.SetupTexture(data6, bmp6.getWidth(), bmp6.getHeight() , 10);
			mViewProxy.SetupTexture(data6, bmp6.getWidth(), bmp6.getHeight() , 99);
			
			mViewProxy.JNIColor(mcolor);
			// Colour mode 2 sends a move, then a down, then an up at the horizontal centre, 40%
			// down the screen. On 1080x1920 that is (540, 768.0).
			if(mcolor==2)
			{
				WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(dm);
				int[] whPair = DeviceUtils.getScreenWidthAndHeight(mContext);
				int screenWidth = whPair[0];
				int screenHeight = whPair[1];

				Log.d(TAG, "@@@ onSurfaceChanged: w=" + whPair[0] + " h=" + whPair[1]);
				mViewProxy.TouchMoveNumber(screenWidth/2, (float)screenHeight*0.4f, 0, 1);
				mViewProxy.TouchDown();
				mViewProxy.TouchUp();
			}
		}
		else
		{
			// Engine values are derived from the stored ones. Number 4999 gives 5000. Tail gives
			// 0.79 + 0.02*tail, so 7 gives 0.93. Thick gives 1 + 0.4*thick, so 5 gives 3.0.
			int mnumberd = 1+mnumber;    
			float mtaild = 0.99f-(0.2f-mtail*0.02f);
			float mthickd = 1 + mthick*0.4f;
			
			// These zero checks can only skip a call for negative stored values, such as number
			// -1.
			if( mnumberd != 0)    mViewProxy.JNINumber(mnumberd);
		    if (  mtaild != 0)   mViewProxy.JNITail(mtaild);
		    if( mthickd != 0) mViewProxy.JNIThick(mthickd);
		    
		    // Colour values above 2 are not forwarded on this path.
		    if(mcolor<=2) mViewProxy.JNIColor(mcolor);
		
			// Only NeoArtHD and GeoArt get the star texture in slot 0.
			if ( mViewProxy instanceof GL2JNIViewNeoArtHD || mViewProxy instanceof GL2JNIViewGeoArt){
				Bitmap bmp = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.star);
    			int[] data = new int[bmp.getWidth() * bmp.getHeight()];
    			bmp.getPixels(data, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
    			mViewProxy.SetupTexture(data, bmp.getWidth(), bmp.getHeight() , 0);	
			}
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	public void initialize() {
	}

	
}

/*
 * Hosts the particle scene and keeps two preference stores in step. mUserPref holds the user's
 * choices, with color keys suffixed by getParticleType(), while the "ALPS_PREFS" store holds the
 * values in effect; while the activity is resumed, a listener forwards each changed key in that
 * store to AlpsInterface's callback. Creation copies the saved colors across, restores the chosen
 * preset and puts BottomMenuFragment into fragment_container. Choosing a preset records it in
 * mUserPref and writes the active index to "ALPS_PREFS", either directly or, for the "随机" entry,
 * from a repeating RandomPreset. The activity also schedules an interstitial check and loads a new
 * rewarded video after each one closes.
 */
package com.welsarex.zen.magic3d.motion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pritavan.android.unityplugin.alps.AlpsInterface;
import com.pritavan.android.unityplugin.alps.MyAlpsActivity;
import com.dradanex.Preset;
import com.dradanex.RandomPreset;
import com.welsarex.zen.ad.AdInterstitialListener;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdRender;
import com.welsarex.zen.ad.AdVideoCache;
import com.welsarex.zen.ad.AdVideoListener;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.RenderNativeAndReload;
import com.welsarex.zen.miniparticle.R;

import java.util.Arrays;
import java.util.List;

public class MotionActivity extends MyAlpsActivity implements RenderNativeAndReload {

    public static final String TAG = "MotionActivity";
    public static final int WALLPAPER_REQUEST_CODE = 1001;

    /**
     * Indexed by the stored particleType_key values. The last entry, named "随机", is the only one
     * onParticleTypeChanged treats as the random mode, and RandomPreset is given the count of the
     * entries ahead of it.
     */
    public static final List<Preset> PARTICLE_TYPES = Arrays.asList(
            new Preset(null, "袭来", "", false),
            new Preset(null, "惊乍I", "", false),
            new Preset(null, "泄漏", "", true),
            new Preset(null, "惊乍II", "", true),
            new Preset(null, "虫子", "", false),
            new Preset(null, "仙女", "", true),
            new Preset(null, "星际I", "", false),
            new Preset(null, "海妖", "", true),
            new Preset(null, "章鱼", "", true),
            new Preset(null, "冒泡", "", false),
            new Preset(null, "光粼", "", true),
            new Preset(null, "星际II", "", false),
            new Preset(null, "蓄势", "", true),
            new Preset(null, "踪迹", "", false),
            new Preset(null, "随机", "随机", true)

    );

    /**
     * Used when particleType_key is absent or cannot be parsed; index 13 is the entry named "踪迹".
     */
    public static final int DEFAULT_PARTICLE_TYPE_INDEX = 13;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result before passing it on; no request code is handled here.
        Log.e(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the rewarded-video onLoaded callback under a lock on this activity, and cleared
     * whenever a new load starts.
     */
    AdVideoCache adVideoCache;
    AdRender mAdRenderCache;
    /**
     * The same key goes to ShowCurrentAdHelper both for the interval check and for the
     * load-failure report, so both calls address one entry.
     */
    String adKey = "showGameInterstitial";

    private FragmentManager fragmentManager;
    private FrameLayout fragment_container;
    /**
     * The index the user selected, which may be the random entry; the index actually in effect is
     * the one written to "ALPS_PREFS".
     */
    private int currentParticleTypeIndex;

    private SharedPreferences mUserPref;

    private SharedPreferences mDefaultPreferences;

    private boolean mIsFinishing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUI();

        // inflate the user interface
        {
            LayoutInflater layoutInflater = LayoutInflater.from(this);

            View view = layoutInflater.inflate(com.welsarex.zen.miniparticle.R.layout.motion_addon, null);
            FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // addContentView adds the full-screen motion_addon overlay alongside any existing
            // content rather than replacing it.
            addContentView(view, frameLayoutParam);
        }

        // Must be assigned before init(), which writes to it, and before onResume registers the
        // listener on it.
        mDefaultPreferences = getSharedPreferences("ALPS_PREFS", Context.MODE_PRIVATE);

        init();
        // Starts the first rewarded-video load; each later load is triggered by an ad close.
        reloadRewardVideo();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart: ");
        super.onStart();
    }

    @Override
    protected void onPause() {
        // With unregistering here and registering in onResume, preference changes are forwarded
        // only while resumed; writes made during onCreate are not forwarded by this listener.
        mDefaultPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);

        // The random cycle is halted while paused; onResume restarts it through
        // onParticleTypeChanged.
        if (null != randomPreset) {
            randomPreset.stop();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        mDefaultPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        // Re-applies the current selection, which restarts the random cycle stopped in onPause;
        // for a fixed preset it rewrites the same index.
        onParticleTypeChanged();
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(TAG, "onSharedPreferenceChanged: " + key);
            // Only the key name is passed to the callback, not the value.
            AlpsInterface.getAlpsCallback().onPlayerPrefsChanged(key);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {

        mUserPref = YHUtils.getMultiProcessSharedPreferences(this);

        // Resets OptimiseFPS_key to false on every creation, whatever was stored before.
        mDefaultPreferences.edit().putBoolean("OptimiseFPS_key", false).commit();

        // restore colors
        {
            // Each color is copied from mUserPref (key plus the getParticleType() suffix) to the
            // bare key in "ALPS_PREFS". The fallbacks match MotionColorFragment's DEFAULT_
            // constants, e.g. 0XFF000000 for the background. commit() writes synchronously, so the
            // values are in place before the preset is applied below.
            int backgroundColor = mUserPref.getInt("backgroundColor_key" + getParticleType(), 0XFF000000);
            mDefaultPreferences.edit().putInt("backgroundColor_key", backgroundColor).commit();

            int gradientColorSpeed_0 = mUserPref.getInt("gradientColorSpeed_0_key" + getParticleType(), 0XFF000087);
            mDefaultPreferences.edit().putInt("gradientColorSpeed_0_key", gradientColorSpeed_0).commit();

            int gradientColorSpeed_1 = mUserPref.getInt("gradientColorSpeed_1_key" + getParticleType(), 0XFF0000ff);
            mDefaultPreferences.edit().putInt("gradientColorSpeed_1_key", gradientColorSpeed_1).commit();

            int gradientColorSpeed_2 = mUserPref.getInt("gradientColorSpeed_2_key" + getParticleType(), 0XFF00C0FF);
            mDefaultPreferences.edit().putInt("gradientColorSpeed_2_key", gradientColorSpeed_2).commit();

            int gradientColorSpeed_3 = mUserPref.getInt("gradientColorSpeed_3_key" + getParticleType(), 0XFFA70011);
            mDefaultPreferences.edit().putInt("gradientColorSpeed_3_key", gradientColorSpeed_3).commit();

            int gradientColorSpeed_4 = mUserPref.getInt("gradientColorSpeed_4_key" + getParticleType(), 0XFFE52B00);
            mDefaultPreferences.edit().putInt("gradientColorSpeed_4_key", gradientColorSpeed_4).commit();

        }

        // The index is stored as a string; a value that fails to parse, such as "abc", leaves the
        // default 13 in place. selectParticleType needs a value from 0 to 14, the valid
        // PARTICLE_TYPES indexes.
        int particleTypeIndex = DEFAULT_PARTICLE_TYPE_INDEX;
        {
            try {
                particleTypeIndex = Integer.parseInt(mUserPref.getString("particleType_key",
                        DEFAULT_PARTICLE_TYPE_INDEX + ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Runs the full selection path at startup, which also schedules an interstitial check.
        selectParticleType(particleTypeIndex);


        fragmentManager = getSupportFragmentManager();

        fragment_container = findViewById(com.welsarex.zen.miniparticle.R.id.fragment_container);

        // replace() swaps out whatever fragment_container held. Nothing is added to the back
        // stack, so pop() finds no entry for this fragment.
        BottomMenuFragment fragment = BottomMenuFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.welsarex.zen.miniparticle.R.id.fragment_container, fragment);
        transaction.commit();

    }

    public FrameLayout getFragmentContainer() {
        return fragment_container;
    }

    /**
     * Persists the user's choice first, then applies it, then schedules the ad check. Every call
     * reaches showChaping, including the one from init.
     */
    public void selectParticleType(int particleTypeIndex) {
        mUserPref.edit().putString("particleType_key", particleTypeIndex + "").commit();
        currentParticleTypeIndex = particleTypeIndex;
        onParticleTypeChanged();

        showChaping();
    }

    private RandomPreset randomPreset;

    /**
     * Writes the active index to "ALPS_PREFS". For a fixed preset this is currentParticleTypeIndex
     * itself; for the "随机" entry, the indexes come from RandomPreset through change(). Any
     * existing RandomPreset is stopped before either branch runs.
     */
    private void onParticleTypeChanged() {

        if (null != randomPreset) {
            randomPreset.stop();
        }

        if ("随机".equals(PARTICLE_TYPES.get(currentParticleTypeIndex).Name)) {
            // cycle through the other presets every 20 seconds
            if (null == randomPreset) {
                // Created once and reused on later calls; the size passed is 14, the number of
                // entries before the random one.
                randomPreset = new RandomPreset(new Handler(), PARTICLE_TYPES.size() - 1);
            }

            randomPreset.start(new RandomPreset.ChangeWork() {
                @Override
                public void change(int i) {
                    updateParticleType(i);
                }
            }, 20000, 20000);

        } else {
            updateParticleType(currentParticleTypeIndex);
        }

    }

    /**
     * Writes only to "ALPS_PREFS" and leaves the user's choice in mUserPref untouched. While
     * resumed, the listener forwards particleType_key to the callback.
     */
    public void updateParticleType(int particleTypeIndex) {
        mDefaultPreferences.edit().putString("particleType_key", particleTypeIndex + "").commit();
    }


    /**
     * Waits 300 ms through SafeHandler, then shows an interstitial only if ShowCurrentAdHelper
     * reports that the interval for adKey has been reached.
     */
    private void showChaping() {
        SafeHandler safeHandler = new SafeHandler( this  );
        safeHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                if( ShowCurrentAdHelper.getInstance( MotionActivity.this, adKey ).reachInterval() ){
                    showInterstitialAd();
                }
            }
        }, 300 );
    }

    private void showInterstitialAd() {
        AdProxyManager.getCurrentAdProxy().showInterstitial(this, new AdInterstitialListener() {
            @Override
            public void onInterstitialLoadFail() {
                // A failed load is reported back to the helper under the same adKey.
                ShowCurrentAdHelper.getInstance(MotionActivity.this, adKey).fallbackReach();
            }

            @Override
            public void onClosed() {
            }
        });
    }

    /**
     * Returns true after popping one back-stack entry, and false when the stack is empty so the
     * caller can handle back itself.
     */
    public boolean pop() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Returns the name at currentParticleTypeIndex, e.g. "踪迹" for 13, or an empty string if the
     * index lies outside 0 to 14.
     */
    public String getParticleTypeName() {

        for (int i = 0; i < PARTICLE_TYPES.size(); ++i) {
            Preset aParticleType = PARTICLE_TYPES.get(i);
            if (currentParticleTypeIndex == i) {
                return aParticleType.Name;
            }
        }

        return "";
    }

    @Override
    public void reloadNative() {
        // Clears the cached native render; getAdRenderCache returns null afterwards.
        mAdRenderCache = null;
    }

    @Override
    public AdRender getAdRenderCache() {
        return mAdRenderCache;
    }

    public SharedPreferences getDefaultPreferences() {
        return mDefaultPreferences;
    }

    private void reloadRewardVideo() {
        adVideoCache = null;

        // adVideoCache is nulled before the load, so getAdVideoCache returns null until onLoaded
        // delivers a new cache.
        AdProxyManager.getCurrentAdProxy().loadVideo(this, new AdVideoListener() {

            @Override
            public void onLoaded(final AdVideoCache adVideoCache) {
                synchronized (MotionActivity.this) {
                    MotionActivity.this.adVideoCache = adVideoCache;
                }

            }

            @Override
            public void onADClose() {
                // After a video closes, a new one is loaded unless the activity is finishing,
                // which ends the chain.
                if (isFinishing()) {
                } else {
                    reloadRewardVideo();
                }
            }
        });

    }

    public AdVideoCache getAdVideoCache() {
        return adVideoCache;
    }

    /**
     * Suffix appended to the per-type color keys both here and in MotionColorFragment; both sides
     * must use the same value for stored colors to match.
     */
    public String getParticleType() {
        return "";
    }
}

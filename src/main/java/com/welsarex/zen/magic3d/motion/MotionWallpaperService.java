/*
 * A live wallpaper service whose engine picks a particle preset and passes it to the ALPS player
 * by writing particleType_key into the ALPS_PREFS preferences. onCreate reads the user's chosen
 * index from multi-process preferences; if that preset is named 随机 it starts a RandomPreset that
 * writes a new index through updateParticleType on each change, and otherwise it writes the index
 * once. A listener on ALPS_PREFS forwards every changed key to AlpsInterface, and this is how each
 * write reaches the player. onDestroy undoes the registration and stops RandomPreset, so it
 * depends on onCreate having set those fields.
 */
package com.welsarex.zen.magic3d.motion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.pritavan.android.unityplugin.alps.AlpsInterface;
import com.pritavan.android.unityplugin.alps.AlpsWallpaperService;
import com.dradanex.RandomPreset;
import com.welsarex.zen.framework.utils.YHUtils;

public class MotionWallpaperService  extends AlpsWallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }

    private class WallpaperEngine extends AlpsWallpaperService.AlpsWallpaperEngine {

        RandomPreset randomPreset;
        SharedPreferences mDefaultPreferences;
        SharedPreferences mUserPref;

        public WallpaperEngine(MotionWallpaperService service) {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // notifyColorsChanged exists only from API 27, so older systems skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                notifyColorsChanged();
            }

            // 从ALPS Preferences读取
            mDefaultPreferences = MotionWallpaperService.this.getSharedPreferences("ALPS_PREFS", Context.MODE_PRIVATE);
            mUserPref = YHUtils.getMultiProcessSharedPreferences(getApplicationContext());

            // Registered before any write below, so the first updateParticleType call is already
            // forwarded to the player.
            mDefaultPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            AlpsInterface.getAlpsCallback().onPreferencesOpened();

            // DEFAULT_PARTICLE_TYPE_INDEX is used when the stored value is missing or not a number.
            // It must be a valid index into PARTICLE_TYPES, or get() throws.
            int particleTypeIndex = MotionActivity.DEFAULT_PARTICLE_TYPE_INDEX;
            try {
                particleTypeIndex = Integer.parseInt(mUserPref.getString("particleType_key", MotionActivity.DEFAULT_PARTICLE_TYPE_INDEX + ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("@@@", "MotionWallpaperService onCreate PARTICLE_TYPES: " + MotionActivity.PARTICLE_TYPES.size() );
            Log.e("@@@", MotionActivity.PARTICLE_TYPES.get(particleTypeIndex).Name);
            // Created in both branches, so onDestroy can always call stop on it.
            randomPreset = new RandomPreset(new Handler(), MotionActivity.PARTICLE_TYPES.size()-1);
            if ("随机".equals(MotionActivity.PARTICLE_TYPES.get(particleTypeIndex).Name)) {
                randomPreset.start(new RandomPreset.ChangeWork() {
                    @Override
                    public void change(int presetIndex) {
                        Log.e("@@@", "change: presetIndex" + presetIndex );
                        updateParticleType(presetIndex);
                    }
                }, 20000, 20000);
            } else {
                updateParticleType(particleTypeIndex);
            }
        }

        @Override
        public void onDestroy() {
            mDefaultPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            AlpsInterface.getAlpsCallback().onPreferencesClosed();
            randomPreset.stop();
            super.onDestroy();
        }

        // 更新粒子
        public void updateParticleType(int index) {

            // commit writes synchronously, and the value is a string to match how particleType_key
            // is read; writing the same value again does not notify the listener.
            mDefaultPreferences.edit().putString("particleType_key", ""+index).commit();
        }
        /**
         * As a field initializer it is set when the engine is constructed, so it is not null when
         * onCreate registers it.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Log.d("@@@", "onSharedPreferenceChanged: " + key);
                AlpsInterface.getAlpsCallback().onPlayerPrefsChanged(key);
            }
        };
    }


}

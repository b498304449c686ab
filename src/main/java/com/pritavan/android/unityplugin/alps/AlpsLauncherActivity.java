/*
 * Acts as a one-shot entry point. It reads the bool resource alps_config_start_with_activity by
 * name, then either starts AlpsActivity or opens the system live-wallpaper chooser set to
 * AlpsWallpaperService, and finishes itself.
 */
package com.pritavan.android.unityplugin.alps;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class AlpsLauncherActivity extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = null;
        
        try {
        	// If the resource is absent, getIdentifier yields 0 and getBoolean throws, so the
        	// catch leaves intent null.
        	if (getResources().getBoolean(getResources().getIdentifier("alps_config_start_with_activity", "bool", getPackageName()))) {
        		intent = new Intent(this, AlpsActivity.class);
        	}
        	else {
        		intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // The extra makes the chooser preview this package's wallpaper service instead of
                // listing every wallpaper.
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, AlpsWallpaperService.class));
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Without the bool there is nothing to open, and the launcher only closes.
        if (intent != null) {
        	startActivity(intent);
        }
        // finish runs on every path, so the launcher never stays on the back stack.
        finish();
    }
}

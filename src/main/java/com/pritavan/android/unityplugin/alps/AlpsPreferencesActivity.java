/*
 * Shows a preference screen backed by the private shared-preferences file "ALPS_PREFS". Its theme,
 * layout, preference XML and the hidden, enabled and disabled key lists come from AlpsInterface,
 * and resources are looked up by name at runtime. onResume points the PreferenceManager at that
 * file, registers the listener built in onCreate so each changed key reaches the AlpsCallback,
 * rebuilds the views and then applies key activation. onStart and onStop register this activity
 * with AlpsInterface and notify the callback. An optional Reset menu item asks for confirmation
 * before calling the callback's reset and reloading the screen.
 */
package com.pritavan.android.unityplugin.alps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pritavan.android.unityplugin.alps.util.StringUtil;

public class AlpsPreferencesActivity extends PreferenceActivity {
	/**
	 * Static, so it outlives a single instance: onCreate creates it, onResume registers it, and
	 * onDestroy unregisters it and sets it back to null.
	 */
	private static OnSharedPreferenceChangeListener preferenceChangeListener = null;
	
	/**
	 * Depth-first search from preferenceGroup that removes the first preference equal to p,
	 * descending only into PreferenceCategory children.
	 */
	final void removePreferenceRecursive (PreferenceGroup preferenceGroup, Preference p) {
		int pCount = preferenceGroup.getPreferenceCount();

		for (int i = 0; i < pCount; i++) {
			Preference curPref = preferenceGroup.getPreference(i);
			
			// if it is the preference we search for, immediately delete it from
			// its preferenceGroup
			if (curPref.equals(p)) {
				// pCount was read before the loop, so returning right after the removal keeps the
				// loop from indexing past the shortened child list.
				preferenceGroup.removePreference(curPref);
				return;
			}

			// if the current preference represents another preferenceGroup,
			// search recursive within that preferenceGroup for the preference
			if (curPref instanceof PreferenceCategory) {
				// A match removed inside a category returns only from that nested call, so the
				// outer loop goes on scanning its remaining children.
				removePreferenceRecursive((PreferenceCategory)curPref, p);
			}
		}

    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() does not return early: the rest of onCreate, including super.onCreate, still
		// runs, and the activity closes afterwards.
		if (!AlpsInterface.isReady()) {
			Toast.makeText(this, getResources().getIdentifier("not_ready", "string", getPackageName()), Toast.LENGTH_SHORT).show();
			finish();
		}
		
		// The theme must be set before super.onCreate to apply to the window; an id of 0 means the
		// style was not found, so the default theme is kept.
		int theme = this.getResources().getIdentifier("alps_preferences_theme", "style", this.getPackageName());
		
		if (theme != 0) {
			this.setTheme(theme);
		}
		
		super.onCreate(savedInstanceState);
		
		// getActionBar is null for themes without an action bar; the Up arrow it enables arrives
		// as android.R.id.home in onOptionsItemSelected.
		if (this.getActionBar() != null) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// An id of 0 keeps PreferenceActivity's default layout; a custom layout has to provide the
		// list view PreferenceActivity fills.
		int resId = this.getResources().getIdentifier(AlpsInterface.getPreferenceLayoutName(), "layout", this.getApplicationContext().getPackageName());
        
        if (resId != 0) {
			this.setContentView(resId);
        }
        
        // Only created here; it receives changes after onResume registers it on the ALPS_PREFS
        // file.
        preferenceChangeListener = new OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				AlpsInterface.getAlpsCallback().onPlayerPrefsChanged(key);
			}
		};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (AlpsInterface.isResetButtonEnabled()) {
			// The item reuses android.R.id.copy as its id, and onOptionsItemSelected matches that
			// id to show the reset dialog.
			menu.add(0, android.R.id.copy, 0, "Reset")
					.setIcon(android.R.drawable.ic_popup_sync)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy();
		
		// Dropping the static listener here means the next instance's onCreate starts with a fresh
		// one.
		if (preferenceChangeListener != null) {
			this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
			preferenceChangeListener = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		// Reset path: on Yes the callback resets the stored values, and then the screen is rebuilt
		// so the widgets reread them; No only closes the dialog.
		case android.R.id.copy:
			OnClickListener listener = new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						AlpsInterface.getAlpsCallback().onPlayerPrefsReset();
						reloadPreferenceScreen();
						break;
					
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			
			new AlertDialog.Builder(this).setMessage("Are you sure you want to reset to default settings?")
					.setPositiveButton("Yes", listener)
				    .setNegativeButton("No", listener).show();
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Name and mode are set before any getSharedPreferences call below, so the listener and
		// the inflated screen both use ALPS_PREFS.
		this.getPreferenceManager().setSharedPreferencesName("ALPS_PREFS");
        this.getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        
        // Unregistering first leaves at most one registration of the listener across repeated
        // resume cycles.
        if (preferenceChangeListener != null) {
			this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
		
		// onResume runs on the UI thread, so runOnUiThread runs both reloads at once and the
		// screen exists before the activation step. reloadContentView also rebuilds the screen
		// when a layout is found, so the screen may be built twice.
		reloadContentView();
        reloadPreferenceScreen();
        
        // Activation is applied after the rebuild because inflating the XML resets each
        // preference's enabled state.
        setPreferenceKeysActivation(StringUtil.decode(AlpsInterface.getEnabledKeys()), StringUtil.decode(AlpsInterface.getDisabledKeys()));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AlpsInterface.setPreferencesActivity(this);
		AlpsInterface.getAlpsCallback().onPreferencesOpened();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AlpsInterface.setPreferencesActivity(null);
		AlpsInterface.getAlpsCallback().onPreferencesClosed();
	}
	
	/**
	 * setContentView replaces the whole view hierarchy, so the preference screen is rebuilt after
	 * it; nothing changes if the layout name resolves to 0.
	 */
	public void reloadContentView() {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int resId = getResources().getIdentifier(AlpsInterface.getPreferenceLayoutName(), "layout", getApplicationContext().getPackageName());
		        
		        if (resId != 0) {
		        	setContentView(resId);
		        	reloadPreferenceScreen();
		        }
			}
		});
	}
	
	public void reloadPreferenceScreen() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// addPreferencesFromResource adds to the current screen, so clearing it first
				// keeps a reload from duplicating entries.
				AlpsPreferencesActivity.this.setPreferenceScreen(null);
				
				// look up the preference xml resource id by name
				int resId = getResources().getIdentifier(AlpsInterface.getPreferenceName(), "xml", getApplicationContext().getPackageName());
				
	 			if (resId != 0) {
	 				AlpsPreferencesActivity.this.addPreferencesFromResource (resId);
	 				
	 				// remove keys
	 				String[] hiddenKeys = StringUtil.decode(AlpsInterface.getHiddenKeys());
	 				
	 				// A null list means nothing is hidden; keys missing from the screen are
	 				// skipped.
	 				if (hiddenKeys != null) {
	 					for (String key : hiddenKeys) {
	 						// remove element per key-string
	 						Preference p = AlpsPreferencesActivity.this.getPreferenceScreen().findPreference(key);
	 						
	 						if (p != null) {
	 							// findPreference finds nested items, but removePreference only
	 							// removes direct children, so the parent group is found by the
	 							// recursive search.
	 							removePreferenceRecursive(AlpsPreferencesActivity.this.getPreferenceScreen(), p);
	 						  }
	 					}
	 				}
	 			}
			}
		});
	}
	
    /**
     * A null array, as decode gives for an unset list, counts as empty. Keys not on the screen are
     * ignored. A key in both lists ends up disabled, because the disabled list is applied second.
     */
    public void setPreferenceKeysActivation(String[] enabledKeys, String[] disabledKeys) {
    	enabledKeys = enabledKeys != null ? enabledKeys : new String[0];
    	disabledKeys = disabledKeys != null ? disabledKeys : new String[0];
    	for (String key : enabledKeys) {
			Preference p = AlpsPreferencesActivity.this.findPreference(key);
				if (p != null) {
				p.setEnabled(true);
			}
		}
    	for (String key : disabledKeys) {
    		Preference p = AlpsPreferencesActivity.this.findPreference(key);
    		if (p != null) {
    			p.setEnabled(false);
    			
    		}
    	}

    }

}

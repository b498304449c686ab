/*
 * Checks that a SeekBarPreference hosted in a bare PreferenceActivity writes the bar's progress to
 * the preference manager's file, shows it in the value text and passes it on to the renderer's
 * static thickness.
 */
package com.jaltevo;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.zen.miniparticle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferenceTest {

    public static class Host extends PreferenceActivity {
    }

    @Test
    public void changesTheSettingOfTheChosenType() {
        Host host = Robolectric.setupActivity(Host.class);
        // The particle type is stored under the plain file name, and the manager's file set below
        // is that type joined in front of the same name.
        host.getSharedPreferences("wallpaperSet", 0).edit().putString("particleType", "triplea").commit();
        host.getPreferenceManager().setSharedPreferencesName("tripleawallpaperSet");
        PreferenceScreen screen = host.getPreferenceManager().createPreferenceScreen(host);
        host.setPreferenceScreen(screen);

        SeekBarPreference thick = new SeekBarPreference(host,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.max, "25").build());
        thick.setKey("THICK");
        screen.addPreference(thick);
        View row = thick.getView(null, new FrameLayout(host));
        SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
        bar.setProgress(12);

        assertEquals(12, host.getSharedPreferences("tripleawallpaperSet", 0).getInt("THICK", 0));
        assertEquals("12", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());
        // Thickness is expected as 1 plus 0.4 per step: 12 gives 5.8.
        assertEquals(1.0f + 12 * 0.4f, com.jaltevo.tripleafree.GL2JNIView.Renderer.thick, 1e-6);
    }
}

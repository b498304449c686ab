package com.dradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.zen.miniparticle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FluidListTest {

    @Test
    public void builtInPageListsTheAssetsPresetsAndOpensTheTappedOne() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The list fragment loads the presets and their icons before it adds this page.
        Preset.init(activity.getAssets());
        FluidResMap.install();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FluidListChild2Fragment.newInstance()).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.preset_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("水彩", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.fluid_water, shadowOf(((ImageView) second.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        ShadowSystemClock.advanceBy(Duration.ofDays(1)); // past any earlier click
        second.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Fluid Water", prefs.getString("DradaNexSettingsName", null));
        assertNull(prefs.getString("DradaNexUserSettingsName", null));
        assertEquals(FluidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

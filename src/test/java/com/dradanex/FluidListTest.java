/*
 * Robolectric tests for the fluid preset lists. The built-in page shows the asset presets and
 * launches FluidActivity on a tap. The user page lists saved presets with their thumbnails,
 * remembers the chosen tab, opens the template picker from its header, and edits or deletes a
 * preset on long press. The main activity is held in a field, so a second openFluidList call in
 * the same test reuses it and only starts another list fragment. Clicks pass a static throttle, so
 * setUp empties it and every click helper first moves the shadow clock on by a day.
 */
package com.dradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsarex.zen.framework.utils.FastClickUtils;
import com.welsarex.zen.magic3d.MainTabActivity;
import com.welsarex.zen.miniparticle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FluidListTest {

    @Test
    public void builtInPageListsTheAssetsPresetsAndOpensTheTappedOne() {
        // A bare FragmentActivity hosts the built-in page alone, without the main screen's tabs or
        // back stack.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The list fragment loads the presets and their icons before it adds this page.
        Preset.init(activity.getAssets());
        FluidResMap.install();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FluidListChild2Fragment.newInstance()).commitNow();
        // Runs the pending main-looper work so the RecyclerView has laid out its rows; before that
        // getChildAt(1) can return null.
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.preset_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("水彩", ((TextView) second.findViewById(R.id.name)).getText().toString());
        // getCreatedFromResId proves the icon came from that drawable resource, not merely that
        // some drawable is set.
        assertEquals(R.drawable.fluid_water, shadowOf(((ImageView) second.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        ShadowSystemClock.advanceBy(Duration.ofDays(1)); // past any earlier click
        second.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A built-in tap stores the preset under the built-in key and leaves the user key unset;
        // the user tap below does the reverse.
        assertEquals("Fluid Water", prefs.getString("DradaNexSettingsName", null));
        assertNull(prefs.getString("DradaNexUserSettingsName", null));
        assertEquals(FluidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Created lazily by openFluidList and kept for the rest of the test, so later list fragments
     * stack on the same activity and popBackStack returns to it.
     */
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        forgetEarlierClicks();
    }

    /**
     * Reads the private static map with get(null), because the field is static, and clears it in
     * place so the utility keeps using the same instance.
     */
    static void forgetEarlierClicks() throws Exception {
        // The click throttle is static, and each test starts its clock anew
        Field times = FastClickUtils.class.getDeclaredField("lastClickTimes");
        times.setAccessible(true);
        ((Map<?, ?>) times.get(null)).clear();
    }

    /** The main screen with the fluid list opened as Particle3DFragment's card 1 opens it. */
    private View openFluidList(String... userTitles) throws Exception {
        // Title i becomes preset "user_i", saved with a 4x4 thumbnail filled with 0xff00ff00 + i.
        // Entry 0 is therefore 0xff00ff00 and entry 1 is 0xff00ff01, so each row's icon can be
        // matched to its preset. Saving happens before the fragment opens, so the list reads them
        // on load.
        for (int i = 0; i < userTitles.length; i++) {
            Bitmap thumb = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            thumb.eraseColor(0xff00ff00 + i);
            SettingsStorage.saveUserSettings(RuntimeEnvironment.getApplication(),
                    new Preset(new Settings(), "user_" + i, userTitles[i], false), thumb);
        }
        if (main == null) {
            // Set only on first creation, before setupActivity, so frame callbacks stay paused for
            // every later idle in the test.
            ShadowChoreographer.setPaused(true); // the snooze views animate every frame
            main = Robolectric.setupActivity(MainTabActivity.class);
        }
        main.startFluidListFragment();
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // commit, then layout
        return shown().getView();
    }

    /**
     * Whatever fragment currently fills fragment_container; it changes as the list, the template
     * picker and the popped back stack replace one another.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Entry 0 of the user list is the "create" header. */
    private View userRow(View page, int index) {
        // Advancing here makes the next click on the returned row pass the throttle. Because of
        // the header, userRow(page, 0) is RecyclerView child 1.
        ShadowSystemClock.advanceBy(Duration.ofDays(1)); // past any earlier click
        return ((RecyclerView) page.findViewById(R.id.my_recycler_view)).getChildAt(index + 1);
    }

    @Test
    public void myCreationsTabListsSavedPresetsIsRememberedAndOpensThem() throws Exception {
        View page = openFluidList("我的流体");
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        assertEquals("我的创作", tabs.getTabAt(0).getText().toString());
        assertEquals("系统内置", tabs.getTabAt(1).getText().toString());
        // With no tab position stored, a new list opens on tab index 1, the built-in presets.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.tab_content)).getCurrentItem());
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Selecting tab 0 writes its index under fluidListTabPosition, which the next list reads.
        assertEquals(0, prefs.getInt("fluidListTabPosition", -1));

        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        // Two items: the create header plus the one saved preset.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = userRow(page, 0);
        assertEquals("我的流体", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The top-left pixel is the 0xff00ff00 saved for entry 0, so the icon is the stored
        // thumbnail bitmap and not a placeholder.
        assertEquals(0xff00ff00, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap().getPixel(0, 0));
        row.performClick();
        // The user key holds the preset's Name ("user_0"), not its title.
        assertEquals("user_0", prefs.getString("DradaNexUserSettingsName", null));
        assertNull(prefs.getString("DradaNexSettingsName", null));
        assertEquals(FluidActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new list opens on the tab chosen last
        main.popBackStack();
        // With no titles, nothing new is saved; the existing activity just opens another list.
        page = openFluidList();
        assertEquals(0, ((ViewPager) page.findViewById(R.id.tab_content)).getCurrentItem());

        // The header opens the template picker
        ((ViewGroup) ((RecyclerView) page.findViewById(R.id.my_recycler_view)).getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // The header's click replaces the list in the container with SelectTemplateFragment.
        assertTrue(shown() instanceof SelectTemplateFragment);
    }

    /**
     * Long-presses the row, then picks a popup entry by position from the application's latest
     * popup window. Entry 0 is checked by its label to be the edit item; the delete test uses
     * entry 1.
     */
    private void chooseFromPopup(View row, int entry) {
        assertTrue(row.performLongClick()); // consumed: no click follows
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("修改", menu.getAdapter().getItem(0));
        // No item view is passed; position and id are both the entry index.
        menu.performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    @Test
    public void longPressOnUserPresetEditsOrDeletesIt() throws Exception {
        // Saves user_0 titled "一" and user_1 titled "二", in that order.
        View page = openFluidList("一", "二");
        chooseFromPopup(userRow(page, 1), 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomFluidActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("user_1", edit.getStringExtra("presetName"));
        assertEquals("二", edit.getStringExtra("presetTitle"));
        // The fallback is true, so a missing isNew extra would also fail this check.
        assertFalse(edit.getBooleanExtra("isNew", true));

        userRow(page, 0).performClick(); // highlighted on the next redraw
        ((RecyclerView) page.findViewById(R.id.my_recycler_view)).getAdapter().notifyDataSetChanged();
        // Lets the rebind from notifyDataSetChanged lay out before row 0 is long-pressed, so the
        // highlight the deletion must clear is really shown.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        chooseFromPopup(userRow(page, 0), 1);
        // Deleting removes the preset from the saved file and drops its thumbnail.
        List<Preset> left = SettingsStorage.getUserSettingsFromFile(main);
        assertEquals(1, left.size());
        assertEquals("user_1", left.get(0).Name);
        assertNull(SettingsStorage.getUserSettingsThumb(main).get("user_0"));
        RecyclerView list = page.findViewById(R.id.my_recycler_view);
        // Still two items: the header plus the remaining user_1, now in row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("二", ((TextView) userRow(page, 0).findViewById(R.id.name)).getText().toString());
        // the deletion clears the selection, so no row stays highlighted
        assertEquals(main.getColor(R.color.item_background_normal),
                ((ColorDrawable) userRow(page, 0).findViewById(R.id.item_background).getBackground()).getColor());
    }
}

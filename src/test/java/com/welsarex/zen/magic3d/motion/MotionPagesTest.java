/*
 * Drives each motion page from the bottom menu. On the type page it covers free, locked and random
 * choices, the rewarded-video unlock and the pay prompt; it also covers the colour pickers with
 * undo, and the wallpaper picker with its result. Every test opens the activity through open,
 * which stores the controller that close later takes through its lifecycle; close also turns ad
 * videos off so the flag does not carry into the next test. Choices are checked in both the
 * activity's own preferences and the multi-process user preferences.
 */
package com.welsarex.zen.magic3d.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.miniparticle.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MotionPagesTest {
    /**
     * Set by open and read by close, so each test calls open.
     */
    private ActivityController<MotionActivity> controller;

    private MotionActivity open() {
        MotionActivityTest.recorderService();
        controller = Robolectric.buildActivity(MotionActivity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        AdProxyManager.setShouldShowVideo(false);
    }

    private static Fragment openPage(MotionActivity activity, int item) {
        // The click posts a fragment change, and page idles the looper so the new page is
        // returned.
        activity.findViewById(item).performClick();
        return MotionActivityTest.page(activity);
    }

    /** Waits for the ad stand-in's video, which the unlock shows after a wait off the main thread. */
    private static Dialog awaitVideo() throws InterruptedException {
        // Polls up to 1000 times, idling the looper and sleeping 10 ms each round, about ten
        // seconds in all. If the close button never appears, the latest dialog is returned anyway.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lockedPresetUnlocksByRewardedVideoThenRandomRotatesAndYesAsksForPay() throws Exception {
        // Registers an ad proxy and enables videos before the activity opens; close turns videos
        // off again.
        AdProxyManager.createGdtProxy(RuntimeEnvironment.getApplication(), "i", "b", "s", "v", "f", "n", "c", "a", "x", "y", null);
        AdProxyManager.setShouldShowVideo(true);
        MotionActivity activity = open();
        SharedPreferences user = YHUtils.getMultiProcessSharedPreferences(activity);
        ViewGroup list = openPage(activity, R.id.typeItem).getView().findViewById(R.id.floatLayout);

        // Child 4 is free: choosing it writes "4" to both preference stores and collapses back to
        // the menu.
        list.getChildAt(4).performClick();
        assertEquals("4", user.getString("particleType_key", null));
        assertEquals("4", activity.getDefaultPreferences().getString("particleType_key", null));
        assertTrue(MotionActivityTest.page(activity) instanceof BottomMenuFragment);

        list = openPage(activity, R.id.typeItem).getView().findViewById(R.id.floatLayout);
        // Child 14 is locked; the dialog's no button leads to the video instead of payment.
        list.getChildAt(14).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        Dialog video = awaitVideo();
        // The looper clock moves four seconds on before the video is closed. After that the
        // preset's lock flag must read false and a toast must confirm it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        video.findViewById(android.R.id.closeButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(user.getBoolean("motion_particle14", true));
        assertEquals("成功解锁《随机》", ShadowToast.getTextOfLatestToast());

        // Now unlocked, 14 is stored as the choice, yet the drawn type changes over time.
        list.getChildAt(14).performClick();
        assertEquals("14", user.getString("particleType_key", null));
        Set<String> shown = new HashSet<>();
        // Ten steps of 40 seconds each; the drawn type must take more than one value and never be
        // 14 itself.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
            shown.add(activity.getDefaultPreferences().getString("particleType_key", null));
        }
        assertTrue(shown.size() > 1 && !shown.contains("14"));

        list = openPage(activity, R.id.typeItem).getView().findViewById(R.id.floatLayout);
        // Child 2 is still locked; yes finishes the activity with result code 1023.
        list.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1023, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingTheTypePageWhileTheVideoIsAwaitedShowsNoVideo() {
        AdProxyManager.createGdtProxy(RuntimeEnvironment.getApplication(), "i", "b", "s", "v", "f", "n", "c", "a", "x", "y", null);
        AdProxyManager.setShouldShowVideo(true);
        List<Runnable> waits = new ArrayList<>();
        // Holds the background wait so the page can be left before it ends.
        ShadowPausedAsyncTask.overrideExecutor(waits::add);
        MotionActivity activity = open();
        ViewGroup list = openPage(activity, R.id.typeItem).getView().findViewById(R.id.floatLayout);
        list.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        // Leaves the type page while the wait is pending. Running the wait afterwards must not
        // show the video or reopen the page.
        activity.pop();
        ShadowLooper.idleMainLooper();
        waits.get(0).run();
        ShadowLooper.idleMainLooper();
        assertTrue(MotionActivityTest.page(activity) instanceof BottomMenuFragment);
    }

    @Test
    public void colourPageStoresEachPickedColourAndUndoRestoresTheDefaults() {
        MotionActivity activity = open();
        SharedPreferences user = YHUtils.getMultiProcessSharedPreferences(activity);
        Fragment page = openPage(activity, R.id.colorItem);
        int[] buttons = {R.id.backgroundColorPreview, R.id.gradientColorSpeed_0Preview, R.id.gradientColorSpeed_1Preview,
                R.id.gradientColorSpeed_2Preview, R.id.gradientColorSpeed_3Preview, R.id.gradientColorSpeed_4Preview};
        String[] keys = {"backgroundColor_key", "gradientColorSpeed_0_key", "gradientColorSpeed_1_key",
                "gradientColorSpeed_2_key", "gradientColorSpeed_3_key", "gradientColorSpeed_4_key"};
        int[] palette = activity.getResources().getIntArray(R.array.my_colors);
        // Button i opens a picker and cell 7 + i is chosen, so each key gets a different palette
        // colour: for i = 0 the background takes palette[7].
        for (int i = 0; i < buttons.length; i++) {
            page.getView().findViewById(buttons[i]).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            GridLayout grid = findGrid((ViewGroup) picker.getWindow().getDecorView());
            grid.getChildAt(7 + i).performClick();
            assertEquals(palette[7 + i], activity.getDefaultPreferences().getInt(keys[i], 0));
            assertEquals(palette[7 + i], user.getInt(keys[i], 0));
        }

        // Undo puts the defaults back in both stores; the first and last keys are checked.
        page.getView().findViewById(R.id.ic_undo_white).performClick();
        assertEquals(MotionColorFragment.DEFAULT_BACKGROUND_COLOR, activity.getDefaultPreferences().getInt(keys[0], 0));
        assertEquals(MotionColorFragment.DEFAULT_SPEED4_COLOR, user.getInt(keys[5], 0));
    }

    /**
     * Searches the dialog's views depth-first and returns the first GridLayout found, or null when
     * there is none.
     */
    private static GridLayout findGrid(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof GridLayout) return (GridLayout) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                GridLayout grid = findGrid((ViewGroup) group.getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    @Test
    public void wallpaperPageOpensThePickerForTheMotionWallpaperAndClosesOnItsResult() {
        MotionActivity activity = open();
        openPage(activity, R.id.wallpaperItem).getView().findViewById(R.id.set_wallpaper).performClick();
        // The set button starts the live-wallpaper chooser aimed at this app's wallpaper service.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, MotionWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // A RESULT_OK from the chooser shows the success toast and collapses the page back to the
        // menu.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("设置成功，请返回桌面查看", ShadowToast.getTextOfLatestToast());
        assertTrue(MotionActivityTest.page(activity) instanceof BottomMenuFragment);
    }
}

/*
 * Exercises the main tab screen through its fragments and dialogs: tabs, menu items and page
 * buttons that open lists or scenes, the theme chooser, the Me page entries and the pay prompt
 * flow. Helpers keep one current activity in a field and find pages among the child fragments of
 * the fragment in fragment_container. After each click they advance the looper by 20 ms. Started
 * intents are taken in order from the shadow's queue, so each read returns the intent of the click
 * just before it.
 */
package com.welsarex.zen.magic3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradanex.FluidListFragment;
import com.google.android.material.tabs.TabLayout;
import com.jaltevo.ParticleActivity;
import com.welsarex.zen.ad.AdTestSupport;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.motion.MotionActivity;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.share.AppShareDialog;
import com.welsarex.zen.timely.background.BackgroundView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    /**
     * Set by start; a second start replaces it with a new activity, and the helpers then act on
     * that one.
     */
    private MainTabActivity activity;

    @Before
    public void setUp() throws Exception {
        // the snooze views animate every frame: frames run only as the clock is advanced
        ShadowChoreographer.setPaused(true);
        AdTestSupport.reset();
    }

    private MainTabActivity start() {
        activity = Robolectric.setupActivity(MainTabActivity.class);
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the main looper clock by 20 ms and runs the tasks due in that time; with the
        // Choreographer paused, only frames due within that window run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private <T extends Fragment> T page(Class<T> type) {
        // The tab pages are children of the fragment shown in fragment_container, not of the
        // activity's fragment manager. An AssertionError is thrown when no page of the type is
        // attached.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment fragment : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " not shown");
    }

    private void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Each call removes the oldest started intent from the queue, so calls must follow their
     * clicks in order.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsOpenTheListsAndScenesAndBackAtTheRootAsksToExit() {
        start();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.container)).getAdapter().getCount());
        assertEquals("非触控", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.item_video);
        assertEquals(VideoListActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.item_screenshot);
        assertEquals(ScreenshotListActivity.class.getName(), next().getComponent().getClassName());

        // The first snooze view replaces the main fragment with the fluid list; back pops it so
        // the tab pages return for the next step.
        click(page(Particle3DFragment.class), R.id.snooze_view1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FluidListFragment);
        activity.onBackPressed();
        idle();

        click(page(Particle3DFragment.class), R.id.snooze_view2);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The third particle item of that list starts the scene with type "bigbang"; its backspace
        // button then restores the main tab fragment.
        click(list, R.id.particle_item3);
        Intent scene = next();
        assertEquals(ParticleActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals("bigbang", scene.getStringExtra("particleType"));
        click(list, R.id.button_backspace);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainTabFragment);

        click(page(ParallaxFragment.class), R.id.mSnoozeButtonView);
        assertEquals(MotionActivity.class.getName(), next().getComponent().getClassName());

        // Back at the root does not finish directly: it shows the exit dialog, and only its yes
        // button finishes the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        exit.findViewById(R.id.button_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeDialogStoresTheThemeAndSwitchesBackgroundAndEntries() {
        start();
        BackgroundView background = activity.findViewById(R.id.background);
        // Setting the pager to page 0 with no offset fixes the background's scroll state, so the
        // sampled color depends only on the theme.
        background.onPageScrolled(0, 0);
        int classic = background.getGradientColor(10, 10, true, 0, false);

        click(page(MeFragment.class), R.id.theme_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThemeChooseDialog);
        dialog.findViewById(R.id.mThemeIOSButton).performClick();
        idle();
        // The theme is kept as an int in the "default" preferences, and the -1 fallback tells an
        // unset value from theme 0. That button stores 0 and shows the start views in place of the
        // snooze views.
        assertEquals(0, activity.getSharedPreferences("default", 0).getInt("theme", -1));
        assertNotEquals(classic, background.getGradientColor(10, 10, true, 0, false));
        View particles = page(Particle3DFragment.class).getView();
        assertEquals(View.VISIBLE, particles.findViewById(R.id.start_view1).getVisibility());
        assertEquals(View.GONE, particles.findViewById(R.id.snooze_view1).getVisibility());

        click(page(MeFragment.class), R.id.theme_item);
        ShadowDialog.getLatestDialog().findViewById(R.id.mThemeCrystalButton).performClick();
        idle();
        // The crystal button stores 3 and brings the snooze views back, so the visibility follows
        // the theme.
        assertEquals(3, activity.getSharedPreferences("default", 0).getInt("theme", -1));
        assertEquals(View.GONE, particles.findViewById(R.id.start_view1).getVisibility());
        assertEquals(View.VISIBLE, particles.findViewById(R.id.snooze_view1).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    public void meItemsOpenWhatTheyName() {
        start();
        MeFragment me = page(MeFragment.class);
        // all nine entries (the feedback entry shows: no ad channel is open) fit with their whole labels
        ViewGroup root = (ViewGroup) me.getView();
        assertEquals(9, root.getChildCount());
        for (int i = 0; i < root.getChildCount(); i++) {
            ViewGroup entry = (ViewGroup) root.getChildAt(i);
            TextView label = (TextView) entry.getChildAt(0);
            assertEquals(View.VISIBLE, entry.getVisibility());
            // Each entry must end inside the root's bottom padding, and each label must be at
            // least one line tall, so no label is cut off.
            assertTrue(entry.getBottom() <= root.getHeight() - root.getPaddingBottom());
            assertTrue(label.getHeight() >= label.getLineHeight());
        }

        // the logo opens the motion screen for a result: its unlock request (1023) brings the pay dialog
        click(me, R.id.logo_item);
        ShadowActivity.IntentForResult motion = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MotionActivity.class.getName(), motion.intent.getComponent().getClassName());
        // Only the lower 16 bits hold the request code; a request started from a fragment can
        // carry more bits above them.
        assertEquals(MainTabActivity.MOTION_REQUEST_CODE, motion.requestCode & 0xffff);
        shadowOf(activity).receiveResult(motion.intent, MainTabActivity.MOTION_RESULT_CODE_UNLOCK, null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayAmountChooseDialog);
        // Dismissing it lets the remove-ads step at the end show that a new dialog instance
        // appears.
        pay.dismiss();

        int[] items = {R.id.record_item, R.id.screenshot_item, R.id.contact_us_item};
        Class<?>[] screens = {VideoListActivity.class, ScreenshotListActivity.class, ContactUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(me, items[i]);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        click(me, R.id.privacy_policy_item);
        // The privacy entry starts an intent whose data is the stored policy URL.
        assertEquals(SplashActivity.privacyPolicyUrl, next().getDataString());
        click(me, R.id.feedback_item);
        // The test environment has no app market, so the feedback entry reports that with a toast.
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());

        click(me, R.id.share_item);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof AppShareDialog);
        share.findViewById(R.id.item_qq).performClick();
        assertFalse(share.isShowing());
        click(me, R.id.remove_ads_item);
        Dialog removeAds = ShadowDialog.getLatestDialog();
        assertTrue(removeAds instanceof PayAmountChooseDialog && removeAds != pay);
    }

    @Test
    public void payPromptOnTheFourthStartAndAfterAnUnlockRequest() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(YHUtils.APP_LOAD_COUNT, 4).commit();
        // With the load count preset to 4, the pay dialog appears within a second of looper time
        // after start.
        start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayAmountChooseDialog);

        // a custom amount below the first preset is refused, a larger one is taken (and stays unpaid)
        pay.findViewById(R.id.button_other_amount).performClick();
        EditText amount = pay.findViewById(R.id.edit_other_amount);
        amount.setText("1");
        pay.findViewById(R.id.button_other_amount_ok).performClick();
        idle();
        // The toast names 5.0 as the floor, so 1 fails and the dialog stays up, while 7.5 passes
        // and closes it.
        assertEquals("单笔金额不可低于5.0元", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());
        amount.setText("7.5");
        pay.findViewById(R.id.button_other_amount_ok).performClick();
        assertFalse(pay.isShowing());
        // Choosing an amount does not switch on advanced mode, since no payment completes in the
        // test.
        assertFalse(YHUtils.isAdvanceApp(activity));

        click(page(ParallaxFragment.class), R.id.mSnoozeButtonView);
        // The motion screen's unlock result opens a fresh pay dialog, and the preset 5 amount
        // button closes it.
        shadowOf(activity).receiveResult(next(), MainTabActivity.MOTION_RESULT_CODE_UNLOCK, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PayAmountChooseDialog && again != pay);
        again.findViewById(R.id.button_amount_5).performClick();
        assertFalse(again.isShowing());
        assertFalse(YHUtils.isAdvanceApp(activity));

        // a payment result that came back is shown once, at the next resume
        MainTabActivity.handlePayResult = true;
        // start builds a new activity in the same process, so it reads the static flag set above;
        // after showing the result dialog it clears the flag.
        start();
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof PayResultDialog);
        assertFalse(MainTabActivity.handlePayResult);
        result.findViewById(R.id.button_ok).performClick();
        assertFalse(result.isShowing());
    }
}

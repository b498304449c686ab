/*
 * Tests BackgroundView and its colour helpers in native graphics mode. host() builds the view the
 * way the app does, resets it and sends a first page scroll. The tests then draw children into
 * bitmaps and compare pixels with ThemeColors rows for a stored theme, the default theme, page
 * scrolls and a theme switch. They also check dot motion, the spacing of bubble groups and
 * stopEffects, the bar tint and the reported page colour, the PrintColorView grid, and the
 * ColorUtils and ColorEffects arithmetic.
 */
package com.welsarex.zen.timely.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import com.welsarex.zen.timely.util.ColorEffects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundViewTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Hosts the view as activity_main_tab does, started like MainTabActivity and the pager's first layout. */
    private BackgroundView host() {
        BackgroundView view = new BackgroundView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        // resetAll, an idle, the first scroll and another idle must run in this order, so the
        // children exist and the gradient is laid out before any drawing.
        view.resetAll();
        ShadowLooper.idleMainLooper();
        view.onPageScrolled(0, 0f);
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void drawsTheStoredThemeAndFollowsPageScrollAndThemeSwitch() {
        // Stored under "theme" in the "default" preferences before host(), so the view starts with
        // theme 0.
        activity.getSharedPreferences("default", 0).edit().putInt("theme", 0).commit();
        BackgroundView view = host();
        // Children come in this order: gradient, beams and dots, circle effect, bubbles; the
        // getChildAt indices below rely on it.
        assertTrue(view.getChildAt(0) instanceof BackgroundGradientView);
        assertTrue(view.getChildAt(1) instanceof BackgroundBeamsDotsView);
        assertTrue(view.getChildAt(2) instanceof BackgroundCircleEffectView);
        assertTrue(view.getChildAt(3) instanceof BackgroundBubblesView);
        View gradient = view.getChildAt(0);
        int w = view.getWidth(), h = view.getHeight();

        // theme 0 puts ThemeColors row 21 on page 0: its first stop at the bottom, its last at the top
        Bitmap page0 = draw(gradient);
        // The bottom-left pixel must match the row's first stop and the top-centre pixel its last
        // stop.
        assertColor(ThemeColors.colors[21][0], page0.getPixel(0, h - 1));
        assertColor(ThemeColors.colors[21][3], page0.getPixel(w / 2, 0));

        PointF dot = new PointF();
        // set copies the coordinates, so the later comparison holds even if getPosition returns a
        // shared object.
        dot.set(((BackgroundBeamsDotsView) view.getChildAt(1)).dots[0].getPosition());
        // Scrolling half-way toward page 1 must move the dots.
        view.onPageScrolled(0, 0.5f);
        assertNotEquals(dot, ((BackgroundBeamsDotsView) view.getChildAt(1)).dots[0].getPosition());
        Bitmap half = draw(gradient);
        // At half scroll the top-left still shows row 21's last stop, while the middle of the
        // right edge must change.
        assertColor(ThemeColors.colors[21][3], half.getPixel(0, 0));
        assertNotEquals(page0.getPixel(w - 1, h / 2), half.getPixel(w - 1, h / 2));

        // Settling on page 1 makes it the current page, with row 22's last stop at the top.
        view.onPageScrolled(1, 0f);
        assertEquals(1, view.getCurrentPage());
        assertColor(ThemeColors.colors[22][3], draw(gradient).getPixel(w / 2, 0));

        // With page 1 current, theme 3 puts row 28 at the top.
        view.setThemeColors(3);
        ShadowLooper.idleMainLooper();
        assertColor(ThemeColors.colors[28][3], draw(gradient).getPixel(w / 2, 0));
    }

    @Test
    public void movesDotsAndBeamsAndSpawnsBubbleGroups() {
        // the spawner keeps 30 s between groups, counted from boot
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        BackgroundView view = host();
        // no stored theme: theme 2 puts row 8 on page 0
        assertColor(ThemeColors.colors[8][3], draw(view.getChildAt(0)).getPixel(view.getWidth() / 2, 0));

        BackgroundBeamsDotsView beams = (BackgroundBeamsDotsView) view.getChildAt(1);
        BackgroundBubblesView bubbles = (BackgroundBubblesView) view.getChildAt(3);
        // Exactly one bubble group exists right after hosting.
        assertEquals(1, bubbles.bubbles.size());
        long firstSpawn = bubbles.lastSpawnTime;
        PointF dot = new PointF();
        dot.set(beams.dots[0].getPosition());
        // One second of looper time must move the first dot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(dot, beams.dots[0].getPosition());

        // After 68 more seconds, the latest spawn must be at least 31.5 s after the first.
        ShadowLooper.idleMainLooper(68, TimeUnit.SECONDS);
        long gap = bubbles.lastSpawnTime - firstSpawn;
        assertTrue("gap " + gap, gap >= 31500);

        // After stopEffects, another second must leave the dot where it was.
        view.stopEffects();
        dot.set(beams.dots[0].getPosition());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(dot, beams.dots[0].getPosition());
    }

    @Test
    public void tintsTheBarsAndReportsThePageColour() {
        BackgroundView view = host();
        int w = view.getWidth();
        // Hosting must tint the navigation bar to a colour other than black.
        assertNotEquals(Color.BLACK, activity.getWindow().getNavigationBarColor());
        int[] reported = {0};
        view.setPagePositionListener(color -> reported[0] = color);
        view.notifyPosition();
        // notifyPosition must report the gradient colour at the top centre of the current page,
        // with these flags.
        assertEquals(view.getGradientColor(w / 2, 0, true, view.getCurrentPage(), false), reported[0]);
    }

    @Test
    public void printColorViewDrawsEveryThemeRow() {
        PrintColorView view = new PrintColorView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = draw(view);
        // The view is a grid of four columns and one row per theme row.
        int cellWidth = view.getWidth() / 4, cellHeight = view.getHeight() / ThemeColors.colors.length;
        for (int row : new int[] {0, 9, 21, ThemeColors.colors.length - 1}) {
            // Samples 2 px inside the fourth cell of rows 0, 9, 21 and the last, which must equal
            // that row's last stop exactly.
            assertEquals(ThemeColors.colors[row][3], bitmap.getPixel(cellWidth * 3 + 2, cellHeight * row + 2));
        }
    }

    @Test
    public void colourRules() {
        // blend weighs the background by percent and clamps it
        assertEquals(Color.argb(255, 125, 0, 0), ColorUtils.blend(Color.rgb(200, 0, 0), Color.rgb(100, 0, 0), 0.25f));
        assertEquals(Color.BLUE, ColorUtils.blend(Color.BLUE, Color.RED, 2f));

        // shiftHue wraps past 360 and raises the value by 0.25
        float[] hsv = new float[3];
        // 350 + 20 = 370 wraps to 10, and the value 0.5 rises to 0.75.
        Color.colorToHSV(ColorUtils.shiftHue(Color.HSVToColor(new float[] {350, 1, 0.5f}), 20), hsv);
        assertEquals(10, hsv[0], 1);
        assertEquals(0.75f, hsv[2], 0.01f);

        // adjustLightness goes through XYZ and xyY and lands on the asked gamma luminance
        int blue = ThemeColors.colors[22][1];
        // Asking for luminance 0.5 must measure back within 0.01; asking for the colour's own
        // luminance must return the colour within 2 per channel.
        assertEquals(0.5, ColorUtils.gammaLuminance(ColorUtils.adjustLightness(blue, 0.5)), 0.01);
        assertColor(blue, ColorUtils.adjustLightness(blue, ColorUtils.gammaLuminance(blue)));

        // a negative hue shift wraps below 0 as well; a tie for the brightest beats a darker third
        Color.colorToHSV(ColorEffects.shiftHue(Color.HSVToColor(new float[] {10, 1, 0.5f}), -30), hsv);
        // 10 - 30 = -20 wraps to 340; the ColorEffects and ColorUtils versions must agree.
        assertEquals(340, hsv[0], 1);
        Color.colorToHSV(ColorUtils.shiftHue(Color.HSVToColor(new float[] {10, 1, 0.5f}), -30), hsv);
        assertEquals(340, hsv[0], 1);
        // Of white, white and gray, both helpers must pick white.
        assertEquals(Color.WHITE, ColorEffects.brightestOf(Color.WHITE, Color.WHITE, Color.GRAY));
        assertEquals(Color.WHITE, ColorUtils.brightest(Color.WHITE, Color.WHITE, Color.GRAY));
        // a luminance past what the hue can reach saturates its channel instead of spilling
        assertEquals(255, Color.red(ColorEffects.withLuminance(Color.RED, 0.9)));
    }

    /**
     * Renders the view at its laid-out size; width and height must be above zero, since
     * createBitmap throws on zero.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void assertColor(int expected, int actual) {
        String message = String.format("expected %08x, was %08x", expected, actual);
        // Compares channel by channel with a tolerance of 2, absorbing rounding in the rendering.
        assertEquals(message, Color.alpha(expected), Color.alpha(actual), 2);
        assertEquals(message, Color.red(expected), Color.red(actual), 2);
        assertEquals(message, Color.green(expected), Color.green(actual), 2);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 2);
    }
}

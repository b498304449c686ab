/*
 * Builds the timely views by hand in a blank activity and checks them by drawing into bitmaps and
 * reading pixels or drawable state. The snooze button pulses over a background and shows a press
 * circle, and linked snooze text views share one background alpha pulse. The card draws its
 * nine-patch layers from a cache, and the seek bar is tinted. The choreographer is paused and the
 * looper is advanced by explicit amounts, so every timed check sees a known animation time.
 */
package com.welsarex.zen.timely.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsarex.zen.timely.background.BackgroundSampler;
import com.welsarex.zen.timely.background.BackgroundView;
import com.welsarex.zen.timely.background.ColorSample;
import com.welsarex.zen.timely.background.SamplerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelyViewsTest {
    private Activity activity;
    /**
     * Counts click-listener calls. JUnit makes a new instance for each test, so it starts at zero
     * every time.
     */
    private int clicks;

    @Before
    public void setUp() {
        // frames follow the clock, so the endless pulse animations let the looper go idle
        ShadowChoreographer.setPaused(true);
        // Builds a resumed blank activity to host each test's views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds an AttributeSet holding a single attribute, as if the view were inflated from XML,
     * for constructors that read it.
     */
    private static AttributeSet attrs(int attr, String value) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    /**
     * Renders the view at its laid-out size into a new ARGB bitmap. createBitmap rejects a zero
     * width or height, so the view must have been laid out first.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sends a down and an up event 50 ms apart at the view's centre, which the view treats as a
     * tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the click is posted, behind the next frame's traversal
        idle(20);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs whatever falls due, including
     * the frames passed on the way.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void snoozeButtonDrawsOverTheBackgroundPulsesAndOpensOnTap() {
        // fragment_parallax's button over activity_main_tab's background, joined as ParallaxFragment does
        FrameLayout root = new FrameLayout(activity);
        BackgroundView background = new BackgroundView(activity, Robolectric.buildAttributeSet().build());
        SnoozeButtonView button = new SnoozeButtonView(activity, attrs(android.R.attr.text, "Start"));
        SamplerImpl sampler = new SamplerImpl();
        sampler.setBackgroundView(background);
        button.setColorSampler(sampler);
        button.setOnClickListener(v -> clicks++);
        // -1 is MATCH_PARENT, so the background fills the root and the 240 px button sits centred
        // over it.
        root.addView(background, new FrameLayout.LayoutParams(-1, -1));
        root.addView(button, new FrameLayout.LayoutParams(240, 240, Gravity.CENTER));
        activity.setContentView(root);
        background.resetAll();
        // Runs the first layout, so the views have sizes before scrolling and drawing.
        idle(20);
        background.onPageScrolled(0, 0f);
        button.setVisibility(View.VISIBLE);
        button.startAnimation();

        // a point of the glow just above the label
        int x = button.getLeft() + 120, y = button.getTop() + 104;
        // x is the middle of the 240 px button and y lies 16 px above its middle. Half a second
        // apart, the glow must differ both from the bare background and from its own earlier
        // state, which shows that it pulses.
        idle(500);
        Bitmap glowHigh = draw(root);
        assertNotEquals(draw(background).getPixel(x, y), glowHigh.getPixel(x, y));
        idle(500);
        assertNotEquals(glowHigh.getPixel(x, y), draw(root).getPixel(x, y));

        // a tap shows the press circle for a moment and clicks
        int released = draw(root).getPixel(x, y + 60);
        tap(button);
        // The click arrives only after tap idles the looper, because the click is posted.
        assertEquals(1, clicks);
        int pressed = draw(root).getPixel(x, y + 60);
        assertNotEquals(released, pressed);
        // After a second the press circle has faded, so the pixel must lie closer to the released
        // colour than the pressed one did.
        idle(1000);
        // the background under the button drifts a little meanwhile; the press circle is gone
        assertTrue(distance(released, draw(root).getPixel(x, y + 60)) < distance(released, pressed));
    }

    /**
     * Sums the absolute RGB channel differences and ignores alpha. For example, 0xFF102030 against
     * 0xFF112233 gives 1 + 2 + 3 = 6.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void snoozeTextViewsPulseTogetherAndClick() {
        // fragment_particle_3d's two entries, started as Particle3DFragment.showSnoozeUI does
        LinearLayout root = new LinearLayout(activity);
        // A colour given as the background attribute becomes the drawable whose alpha the pulse
        // changes.
        SnoozeTextView first = new SnoozeTextView(activity, attrs(android.R.attr.background, "#FF3366CC"));
        SnoozeTextView second = new SnoozeTextView(activity, attrs(android.R.attr.background, "#FF33CC66"));
        first.setText("Fluids");
        second.setText("Particles");
        first.setOnClickListener(v -> clicks++);
        root.addView(first, new LinearLayout.LayoutParams(200, 80));
        root.addView(second, new LinearLayout.LayoutParams(200, 80));
        activity.setContentView(root);
        assertEquals(SnoozeTextView.DEFAULT_ALPHA, first.getBackground().getAlpha(), 1);
        // A view made in code has no background, and starting its animation must not throw.
        SnoozeTextView plain = new SnoozeTextView(activity); // made in code, with no background
        root.addView(plain);
        plain.startAnimation();
        // Links second to first before the pulse starts, so second follows first's alpha.
        first.setFlowViews(Arrays.asList(second));
        first.startAnimation();

        idle(500);
        // the flow view is multiplied by a white highlight once laid out
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY), second.getBackground().getColorFilter());
        // After 500 ms both backgrounds read 140, within 3, so the flow view tracks the first
        // view's pulse.
        assertEquals(140, first.getBackground().getAlpha(), 3);
        assertEquals(140, second.getBackground().getAlpha(), 3);
        // a pressed flow view keeps its alpha while the pulse goes on
        second.isPressed = true;
        // While second is pressed, first moves on to 70 but second holds at 140.
        idle(500);
        assertEquals(70, first.getBackground().getAlpha(), 3);
        assertEquals(140, second.getBackground().getAlpha(), 3);

        tap(first);
        assertEquals(1, clicks);
    }

    @Test
    public void cardBackgroundDrawsAndCachesItsNinePatchLayers() {
        // dialog_particle_setting's card, set up as ParticleSettingDialog.onCreate does
        FrameLayout root = new FrameLayout(activity);
        CardBackgroundView card = new CardBackgroundView(activity, Robolectric.buildAttributeSet().build());
        root.addView(card, new FrameLayout.LayoutParams(280, 200));
        activity.setContentView(root);
        card.refresh();
        card.setExpandable(true, 0);
        // Lets layout and a frame run, so the card has its 280 × 200 size before drawing.
        idle(20);

        // the 45 px shadow slice stretches over the card; its corners stay clear
        Bitmap bitmap = draw(card);
        // (140, 100) is the centre of the 280 × 200 card, while (0, 0) and (279, 199) are its
        // opposite corners.
        assertTrue(Color.alpha(bitmap.getPixel(140, 100)) > 100);
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(279, 199)));

        // A separate cache instance exercises the key lookups directly, apart from the card.
        CardBackgroundCache cache = new CardBackgroundCache(activity);
        // Gradient patches are keyed by height and colour. The same key returns the same instance,
        // a different colour gives a new one, and the patch height equals cardHeight.
        NinePatch gradient = cache.getGradientPatch(cache.createSizeKey(card.cardHeight, Color.RED));
        assertSame(gradient, cache.getGradientPatch(cache.createSizeKey(card.cardHeight, Color.RED)));
        assertNotSame(gradient, cache.getGradientPatch(cache.createSizeKey(card.cardHeight, Color.BLUE)));
        assertEquals(card.cardHeight, gradient.getHeight());
        NinePatch shadow = cache.getShadowPatch(cache.createColorKey(Color.RED, new ColorSample()), 0);
        assertSame(shadow, cache.getShadowPatch(cache.createColorKey(Color.RED, new ColorSample()), 0));
        // A different alpha gives a new shadow patch, but asking again for alpha 0 afterwards
        // still returns the first one. The cache therefore holds both patches, not only the
        // latest.
        assertNotSame(shadow, cache.getShadowPatch(cache.createColorKey(Color.RED, new ColorSample()), 255));
        assertSame(shadow, cache.getShadowPatch(cache.createColorKey(Color.RED, new ColorSample()), 0));

        // collapsed, the card shows its gradient again, and a fade holds through a transition
        card.setExpandable(false, 0);
        assertTrue(Color.alpha(draw(card).getPixel(140, 100)) > 0);
        card.setFadeProgress(0.25f);
        int faded = draw(card).getPixel(140, 100);
        card.setExpandingTransition(0f);
        // setExpandingTransition(0f) must leave the fade set just before it, so the faded pixel
        // stays the same.
        assertEquals(faded, draw(card).getPixel(140, 100));
    }

    @Test
    public void snoozeButtonDrawsItsRingsFitsItsLabelAndSamplesFlowViewsWhereTheyAre() throws Exception {
        // Arrays let the proxy's lambda record the sampled point and read a colour the test
        // changes, because captured locals must be effectively final.
        int[] sampled = new int[2];
        int[] colour = {Color.GRAY};
        // Every call on the proxy, whatever its method, stores its first two arguments as ints and
        // returns colour[0]. The button is therefore expected to call it only with two int
        // coordinates.
        BackgroundSampler sampler = (BackgroundSampler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BackgroundSampler.class}, (proxy, method, args) -> {
                    sampled[0] = (int) args[0];
                    sampled[1] = (int) args[1];
                    return colour[0];
                });
        LinearLayout root = new LinearLayout(activity);
        View flow = new View(activity);
        flow.setBackgroundColor(Color.WHITE);
        SnoozeButtonView button = new SnoozeButtonView(activity, attrs(android.R.attr.text, "A long entry label"));
        button.setColorSampler(sampler);
        root.addView(flow, new LinearLayout.LayoutParams(80, 240));
        root.addView(button, new LinearLayout.LayoutParams(240, 240));
        activity.setContentView(root);
        // Runs layout, so the button has its 240 px size before drawing and text fitting.
        idle(20);
        // the outer ring, at the left of the view
        assertTrue(Color.alpha(draw(button).getPixel(button.circleGrowth + button.circleWidth / 2, 120)) > 0);
        // The long label forces the text size below maxTextSize so that it fits.
        assertTrue(button.textPaint.getTextSize() < button.maxTextSize);
        button.setFlowViews(Arrays.asList(flow));
        // The flow view spans 0 to 80 px at the row's left, so the sampled x of 40 is its
        // horizontal centre.
        assertEquals(40, sampled[0]);
        // a new colour reaches the orbiting sprites
        colour[0] = Color.RED;
        // Samples again, now getting red, which has to reach the orbiting sprites.
        button.updateColor();
        // orbiters and bitmap are private, so reflection checks that the first sprite draws the
        // button's cutEffect bitmap.
        Field orbiters = SnoozeButtonView.class.getDeclaredField("orbiters");
        Field bitmap = BubbleSprite.class.getDeclaredField("bitmap");
        orbiters.setAccessible(true);
        bitmap.setAccessible(true);
        assertSame(button.cutEffect, bitmap.get(((BubbleSprite[]) orbiters.get(button))[0]));
    }

    @Test
    public void seekBarIsTintedWhiteAfterLayout() {
        FrameLayout root = new FrameLayout(activity);
        ColorableSeekBar seekBar = new ColorableSeekBar(activity, Robolectric.buildAttributeSet().build());
        root.addView(seekBar, new FrameLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        PorterDuffColorFilter white = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Before layout the thumb has no colour filter.
        assertEquals(null, seekBar.getThumb().getColorFilter());
        idle(20);
        draw(root);
        // After layout and a draw the thumb carries a white SRC_IN filter, which paints its
        // non-transparent pixels white.
        assertEquals(white, seekBar.getThumb().getColorFilter());
    }
}

/*
 * Drives Painting through strokes, undo and redo, background scaling, zoom, clearing and playback
 * on a 120x120 canvas. Each painting starts black with a blue brush of size 8, so the count of
 * non-black pixels in the preview measures how much was drawn. The playback tests poll the main
 * looper while another thread replays the strokes and posts messages to a Handler.
 */
package com.dorravik.studio.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dorravik.studio.paintorcore.paintor.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingTest {

    /**
     * The black background is set before setSize and clearAll so the cleared canvas is black,
     * which painted counts against; the brush type comes last, after colour and size.
     */
    static Painting newPainting(int type) {
        Painting p = new Painting(RuntimeEnvironment.getApplication());
        p.setBackgroundColor(Color.BLACK);
        p.setSize(120, 120);
        p.clearAll();
        p.setBrushColor(Color.BLUE);
        p.setBrushSize(8);
        p.setBrushType(type);
        return p;
    }

    /** A wavy stroke across the canvas at height y. */
    static void stroke(Painting p, float y) {
        p.beginStroke(10, y);
        for (int x = 20; x <= 110; x += 10)
            p.continueStroke(x, y + (x % 20) / 2f);
        p.endStroke(110, y);
    }

    /**
     * Counts pixels that are not exactly black; a 120x120 preview gives at most 14400.
     */
    static int painted(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) != Color.BLACK)
                    n++;
        return n;
    }

    @Test
    public void everyBrushOfThePaintScreenPaintsAStroke() {
        // Each listed brush type must paint over 100 pixels and leave exactly one stroke.
        for (int type : new int[] {53, 624, 131, 39, 96, 129, 785, 784, 528, 272}) {
            Painting p = newPainting(type);
            stroke(p, 60);
            assertTrue("brush " + type, painted(p.getPreview()) > 100);
            assertEquals(1, p.getStrokeCount());
        }
    }

    @Test
    public void undoAndRedoRestoreThePixelsAndToastWhenThereIsNothingLeft() {
        Painting p = newPainting(81);
        stroke(p, 30);
        stroke(p, 90);
        int bothStrokes = painted(p.getPreview());

        // Undo drops the later stroke at y 90: one stroke remains, fewer pixels are painted, and
        // (60, 90) is black again.
        p.undo();
        assertEquals(1, p.getStrokeCount());
        int oneStroke = painted(p.getPreview());
        assertTrue(oneStroke > 100 && oneStroke < bothStrokes);
        assertEquals(Color.BLACK, p.getPixelAt(60, 90));

        // Redo must restore the exact pixel count; a further redo returns null and shows the
        // nothing-to-redo toast.
        p.redo();
        assertEquals(bothStrokes, painted(p.getPreview()));
        assertNull(p.redo());
        assertEquals("没有可以重做的操作", ShadowToast.getTextOfLatestToast());

        // Two undos clear the canvas to black; a third returns null with the nothing-to-undo
        // toast.
        p.undo();
        p.undo();
        assertEquals(0, painted(p.getPreview()));
        assertNull(p.undo());
        assertEquals("没有可以撤销的操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewScalesTheBackgroundAndFeedsTheEyedropperZoomAndClear() {
        Painting p = newPainting(53);
        // A 240x240 green picture with a 2x2 red block in its bottom-right corner; scaled by half
        // onto the canvas, pixels 238 and 239 map to 119, so canvas pixel (119, 119) must be red.
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        picture.setPixel(239, 239, Color.RED);
        picture.setPixel(238, 239, Color.RED);
        picture.setPixel(239, 238, Color.RED);
        picture.setPixel(238, 238, Color.RED);
        p.setBackground(picture);
        p.clearAll();
        stroke(p, 30);

        // getPreview is called before the pixel reads; (60, 110) shows only background, while (60,
        // 30) lies on the stroke.
        p.getPreview();
        assertEquals(Color.RED, p.getPixelAt(119, 119));
        assertEquals(Color.GREEN, p.getPixelAt(60, 110));
        assertNotEquals(Color.GREEN, p.getPixelAt(60, 30));

        // Twenty steps each way reach the limits: zoom stops at 12 going in and at 1 going out.
        for (int i = 0; i < 20; i++)
            p.zoomIn();
        assertEquals(12, p.getZoom());
        for (int i = 0; i < 20; i++)
            p.zoomOut();
        assertEquals(1, p.getZoom());

        // clearAll removes the strokes but keeps the background, so (60, 30) is green again.
        p.clearAll();
        assertTrue(p.isEmpty());
        p.getPreview();
        assertEquals(Color.GREEN, p.getPixelAt(60, 30));
    }

    @Test
    public void playbackReplaysEveryStrokeAndReportsProgress() throws Exception {
        Painting p = newPainting(81);
        stroke(p, 30);
        stroke(p, 90);
        final List<Message> messages = new ArrayList<>();
        // Each message is copied with Message.obtain, since the Looper recycles a message once
        // handleMessage returns.
        p.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
        PaintView view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.setPainting(p);

        view.loadPainting(null, true);
        // the render thread replays, then posts its last messages: wait for the end message
        for (int i = 0; i < 3000 && (messages.isEmpty() || messages.get(messages.size() - 1).what != 255); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The last message must be 255, preceded by 238 with arg1 100, and both stroke rows must
        // be painted after the replay.
        Message end = messages.get(messages.size() - 1);
        Message done = messages.get(messages.size() - 2);
        assertEquals(255, end.what);
        assertEquals(238, done.what);
        assertEquals(100, done.arg1);
        assertNotEquals(Color.BLACK, p.getPixelAt(60, 30));
        assertNotEquals(Color.BLACK, p.getPixelAt(60, 90));
    }

    @Test
    public void sparksAndTileStampsDrawWhateverTheSettingsAndOtherBrushes() {
        Painting sparks = newPainting(131);
        // The rotation setting of brush 131 is changed before drawing, and the stroke must still
        // paint.
        sparks.brushContext.settings.rotation = 1;
        stroke(sparks, 60);
        assertTrue(painted(sparks.getPreview()) > 100);

        // Three brush 528 paintings: small's stroke is interrupted by a whole stroke on big, at
        // size 40, between its begin and its continues; small must then paint the same pixel count
        // as alone, which drew the same stroke undisturbed.
        Painting alone = newPainting(528);
        stroke(alone, 60);
        Painting small = newPainting(528);
        Painting big = newPainting(528);
        big.setBrushSize(40);
        small.beginStroke(10, 60);
        stroke(big, 60);
        for (int x = 20; x <= 110; x += 10)
            small.continueStroke(x, 60 + (x % 20) / 2f);
        small.endStroke(110, 60);
        assertEquals(painted(alone.getPreview()), painted(small.getPreview()));
    }

    @Test
    public void undoAndRedoReplayStrokesWhileNoBrushIsSet() {
        Painting p = newPainting(81);
        stroke(p, 60);
        int one = painted(p.getPreview());
        stroke(p, 62);
        int both = painted(p.getPreview());
        // After switching to brush type 16, undo and redo must still give the counts of one and of
        // both strokes, so the replay must not depend on the current brush.
        p.setBrushType(16);
        p.undo();
        assertEquals(one, painted(p.getPreview()));
        p.redo();
        assertEquals(both, painted(p.getPreview()));
    }

    @Test
    public void playbackGoesOnWhileTheSurfaceIsNotReady() throws Exception {
        Painting p = newPainting(81);
        stroke(p, 30);
        final List<Integer> seen = new ArrayList<>();
        p.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Records arg1 for message 238 and the negated what for any other, so -255 marks
                // the 255 message.
                seen.add(msg.what == 238 ? msg.arg1 : -msg.what);
            }
        });
        // as on a device: the surface locks to null and refuses to post a null canvas
        p.start((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {SurfaceHolder.class},
                (proxy, m, args) -> {
                    // Every call returns null, so lockCanvas yields no canvas; only
                    // unlockCanvasAndPost with a null canvas throws.
                    if (m.getName().equals("unlockCanvasAndPost") && args[0] == null)
                        throw new IllegalArgumentException();
                    return null;
                }));
        // Waits up to 3000 rounds of 10 ms for message 255, then requires that 238 arrived with
        // arg1 100 even though no canvas was ever available.
        for (int i = 0; i < 3000 && !seen.contains(-255); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(seen.contains(100));
    }
}

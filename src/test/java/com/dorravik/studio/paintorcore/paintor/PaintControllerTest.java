package com.dorravik.studio.paintorcore.paintor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorravik.paint.ads.AdEvents;
import com.dorravik.studio.ads.AdTimer;
import com.dorravik.studio.paintorcore.DrawableResources;
import com.dorravik.studio.painting.TitledBitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintControllerTest {
    PaintController controller;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The controller is rebuilt on each call, including the extra setUp calls made inside a
        // test.
        controller = Robolectric.buildActivity(PaintController.class).setup().get();
        // The view is replaced and laid out at 100×80 before createPaintingRunnable runs, because
        // the first test expects the document to take exactly that size.
        controller.paintingView = new PaintView(controller, null);
        controller.paintingView.layout(0, 0, 100, 80);
        controller.createPaintingRunnable.run();
    }

    void touch(int action, float x, float y) {
        // Each event uses downTime 0 and the current uptime. Only the action and the coordinates
        // are varied.
        controller.paintingView.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    void drawStroke() {
        // Down at (10,40), move to (50,45), up at (90,40): a single stroke passing near (50,43),
        // which is the pixel the first test expects to be non-white.
        touch(MotionEvent.ACTION_DOWN, 10, 40);
        touch(MotionEvent.ACTION_MOVE, 50, 45);
        touch(MotionEvent.ACTION_UP, 90, 40);
    }

    void waitForSave() throws InterruptedException {
        // The save completes asynchronously. The loop sleeps 10 ms and drains the main looper up
        // to 500 times, about 5 s, then asserts, so a timeout fails the test instead of passing
        // silently.
        for (int i = 0; i < 500 && !controller.document.isSaveable(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(controller.document.isSaveable());
    }

    @Test
    public void setupCreatesThePaintingInTheViewSizeAndTouchesDrawOnIt() {
        assertEquals(100, controller.document.width);
        assertEquals(80, controller.document.height);
        assertSame(controller.document, controller.paintingView.getPainting());
        drawStroke();
        assertEquals(1, controller.document.getStrokeCount());
        // Right after drawing, isSaveable is false. The save tests wait for it to turn true.
        assertFalse(controller.document.isSaveable());
        // Pixels are read only after getPreview, both here and after the canvas is cleared.
        controller.document.getPreview();
        assertTrue(controller.document.getPixelAt(50, 43) != Color.WHITE);
    }

    @Test
    public void dialogListenersSetTheBackgroundClearAndCancel() {
        drawStroke();
        // Choosing index 1 of {White, Black} sets the controller's background to Color.BLACK.
        new BackgroundColorListener(controller, new CharSequence[] {"White", "Black"}).onClick(null, 1);
        assertEquals(Color.BLACK, controller.backgroundColor);
        // Clearing the canvas drops the strokes but keeps the new black background, so the pixel
        // where the stroke was now reads black.
        new ClearCanvasListener(controller).onClick(null, 0);
        assertEquals(0, controller.document.getStrokeCount());
        controller.document.getPreview();
        assertEquals(Color.BLACK, controller.document.getPixelAt(50, 43));

        drawStroke();
        new ClearAllListener(controller).onClick(null, 0);
        assertTrue(controller.document.isEmpty());

        // Each cancel listener gets its own fresh dialog. Clicking it must fire that dialog's
        // cancel listener once the main looper runs.
        DialogInterface.OnClickListener[] cancels = {new CancelListener(controller), new CancelListener2(controller),
                new CancelListener3(controller)};
        for (DialogInterface.OnClickListener cancel : cancels) {
            final boolean[] cancelled = {false};
            AlertDialog dialog = new AlertDialog.Builder(controller).setMessage("?").create();
            dialog.setOnCancelListener(d -> cancelled[0] = true);
            dialog.show();
            cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            ShadowLooper.idleMainLooper();
            assertTrue(cancelled[0]);
        }
        // None of the no-op listeners may finish the activity.
        new NoopListener(controller).onClick(null, 0);
        new NoopListener2(controller).onClick(null, 0);
        new NoopListener3(controller).onClick(null, 0);
        assertFalse(controller.isFinishing());
    }

    @Test
    public void exitListenersFinishAndDiscardDropsTheRecoveryCopy() {
        // A recovery copy is saved first, so the discard listener has something to remove.
        controller.imageManager.saveStrokes(controller.document, PaintController.RECOVERY);
        new DiscardListener(controller).onClick(null, 0);
        assertFalse(controller.imageManager.hasRecovery());
        assertTrue(controller.isFinishing());

        // A finished activity stays finished, so setUp is called again to get a new controller for
        // the next listener.
        setUp();
        new ExitListener(controller).onClick(null, 0);
        assertTrue(controller.isFinishing());

        setUp();
        AlertDialog dialog = new AlertDialog.Builder(controller).setMessage("?").create();
        dialog.show();
        // The listener both dismisses the dialog it receives and finishes the activity.
        new CancelAndExitListener(controller).onClick(dialog, 0);
        assertFalse(dialog.isShowing());
        assertTrue(controller.isFinishing());
    }

    @Test
    public void saveAndExitSavesThePaintingBeforeLeaving() throws Exception {
        drawStroke();
        // The activity is already finishing before the save completes. Waiting afterwards shows
        // the save still finishes and lists exactly one painting.
        new SaveAndExitListener(controller).onClick(null, 0);
        assertTrue(controller.isFinishing());
        waitForSave();
        ArrayList<TitledBitmap> saved = new ArrayList<>();
        controller.imageManager.listPaintings(saved);
        assertEquals(1, saved.size());
    }

    @Test
    public void shareSavesFirstThenSendsThePicture() throws Exception {
        drawStroke();
        // Sharing saves first. Once the save is done, the started activity is a chooser wrapping
        // an ACTION_SEND intent for a PNG whose stream URI is an existing file.
        new ShareListener(controller).onClick(null, 0);
        waitForSave();
        Intent chooser = shadowOf(controller).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        // The callbacks are called directly here. A successful share save shows the toast and
        // starts another activity. A failed save on exit leaves the document unsaveable and still
        // finishes.
        new SaveAndShareCallback(controller).onSaveFinished(true);
        assertEquals("画作已保存", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(controller).getNextStartedActivity());
        new SaveAndExitCallback(controller).onSaveFinished(false);
        assertFalse(controller.document.isSaveable());
        assertTrue(controller.isFinishing());
    }

    @Test
    public void messagesShowProgressRestoreTheRecoveryAndPaceAds() {
        // A horizontal bar is installed as loadingView, so the progress messages have a view to
        // update.
        ProgressBar progress = new ProgressBar(controller, null, android.R.attr.progressBarStyleHorizontal);
        controller.loadingView = progress;
        // Message 238 carries the value 40 in arg1, and afterwards the bar shows 40 and is
        // visible. Message 221 then hides the bar.
        controller.handler.obtainMessage(238, 40, 0).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        controller.handler.sendEmptyMessage(221);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, progress.getVisibility());

        drawStroke();
        // Both strokes and images are saved as the recovery copy before clearing. After message
        // 255 the single stroke is back and the recovery copy is gone.
        controller.imageManager.saveStrokes(controller.document, PaintController.RECOVERY);
        controller.imageManager.savePaintingImages(controller.document, PaintController.RECOVERY, false);
        controller.document.clearAll();
        controller.handler.sendEmptyMessage(255);
        ShadowLooper.idleMainLooper();
        assertEquals(1, controller.document.getStrokeCount());
        assertFalse(controller.imageManager.hasRecovery());

        // After this runnable, the banner's parent is the content view and the interstitial is
        // loaded.
        controller.adDelayRunnable.run();
        ShadowLooper.idleMainLooper();
        assertSame(controller.findViewById(android.R.id.content), controller.adView.getParent());
        assertTrue(controller.interstitialAd.isLoaded());
        controller.handler.sendEmptyMessage(192);
        // nextInsertAt and closedCount are static, so the count is read just before message 194
        // and compared by difference. Afterwards the banner is hidden, the count has risen by one
        // and 194 is queued again.
        AdTimer.nextInsertAt = 1;
        int closed = AdEvents.closedCount;
        controller.handler.sendEmptyMessage(194);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, controller.adView.getVisibility());
        assertEquals(closed + 1, AdEvents.closedCount);
        assertTrue(controller.handler.hasMessages(194));
    }

    @Test
    public void exitAfterSaveShowsADueInterstitialFirst() {
        // Ads are initialised and the looper drained before the callback runs. With nextInsertAt
        // at 1, the activity is not finishing at once, only after the looper runs again.
        controller.initAds();
        ShadowLooper.idleMainLooper();
        AdTimer.nextInsertAt = 1;
        new SaveAndExitCallback(controller).onSaveFinished(true);
        assertFalse(controller.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(controller.isFinishing());
    }

    @Test
    public void menuIconAdapterShowsItsIconsInRecycledCells() {
        MenuIconAdapter adapter = new MenuIconAdapter(controller);
        // Nine icons. Each cell is a FrameLayout whose first child is the icon.
        assertEquals(9, adapter.getCount());
        View cell = adapter.getView(0, null, null);
        ImageView icon = (ImageView) ((FrameLayout) cell).getChildAt(0);
        assertEquals(DrawableResources.btn_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Passing the old cell back for position 4 returns the same view, with only its drawable
        // changed to the undo icon.
        assertSame(cell, adapter.getView(4, cell, null));
        assertEquals(DrawableResources.btn_undo, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}

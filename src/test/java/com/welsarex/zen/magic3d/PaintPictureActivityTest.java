/*
 * Opens a screenshot in the painting screen and checks undo and redo, brush and width choices, and
 * saving over the source file. It also checks that the list thumbnail picks up the saved picture.
 * Setup reuses the screenshot list helpers to write a grey 60x90 picture, view it, and take the
 * paint intent from the viewer menu's first row. A second test checks that leaving with strokes
 * asks first and that exiting writes nothing.
 */
package com.welsarex.zen.magic3d;

import static com.welsarex.zen.magic3d.ScreenshotListActivityTest.choose;
import static com.welsarex.zen.magic3d.ScreenshotListActivityTest.idle;
import static com.welsarex.zen.magic3d.ScreenshotListActivityTest.item;
import static com.welsarex.zen.magic3d.ScreenshotListActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.welsarex.zen.miniparticle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintPictureActivityTest {

    private File picture;
    private ScreenshotListActivity list;
    private ShadowActivity.IntentForResult paint;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs inline on the posting thread, so it completes within each test step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScreenshotListActivityTest.clear(MyApplication.SCREENSHOT_DIR);
        picture = picture(MyApplication.SCREENSHOT_DIR, "Screenshot_20240101_100000.png", Color.GRAY);
        list = Robolectric.setupActivity(ScreenshotListActivity.class);
        idle();
        item(list, 0).performClick();
        idle();
        list.findViewById(R.id.menu_button).performClick();
        choose(0);
        // Both tests build the paint screen from this intent, and the first test later feeds its
        // result back to the list.
        paint = shadowOf(list).getNextStartedActivityForResult();
    }

    /**
     * Takes x,y pairs: the first pair is the down point, each later pair a move, and the last pair
     * also the up point. Event times grow with the array index so they stay ordered. For
     * (20,20,100,100): down at (20,20) at t, move to (100,100) at t+2, up at (100,100) at t+4.
     */
    private static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    private static int changedPixels(Bitmap bitmap) {
        int changed = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Compares only the red channel with grey's red; a gap above 40 counts as painted,
                // so small differences are ignored.
                if (Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(Color.GRAY)) > 40) changed++;
            }
        }
        return changed;
    }

    @Test
    public void paintsPicksUndoesRedoesAndSavesOverThePicture() {
        ActivityController<PaintPictureActivity> controller = Robolectric.buildActivity(PaintPictureActivity.class, paint.intent).setup();
        PaintPictureActivity activity = controller.get();
        idle();
        View paintView = activity.findViewById(R.id.paintView);

        activity.findViewById(R.id.undo_button).performClick();
        idle();
        // With no strokes yet, undo shows the painting library's no_undo message.
        assertEquals(activity.getString(com.dorravik.studio.painting.StringRes.no_undo), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.brush_button).performClick();
        // Brush popup row 1 and stroke width popup row 3 become the current indexes, read directly
        // from the activity's fields.
        choose(1);
        activity.findViewById(R.id.stroke_width_button).performClick();
        choose(3);
        assertEquals(1, activity.currentBrushIndex);
        assertEquals(3, activity.currentStrokeWidthIndex);

        stroke(paintView, 20, 20, 60, 60, 100, 100, 140, 140);
        activity.findViewById(R.id.undo_button).performClick();
        // One stroke is one undo step: undo empties the painting and redo brings it back.
        assertTrue(activity.painting.isEmpty());
        activity.findViewById(R.id.redo_button).performClick();
        assertFalse(activity.painting.isEmpty());

        activity.findViewById(R.id.save_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // After confirming, the activity finishes with the save-OK code and writes over the source
        // file, which keeps its 60x90 size and now has painted pixels.
        assertEquals(PaintPictureActivity.RESULT_CODE_SAVE_PICTURE_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(picture.getAbsolutePath());
        assertEquals(60, saved.getWidth());
        assertEquals(90, saved.getHeight());
        assertTrue(changedPixels(saved) > 0);

        // Feeding that result back to the list screen refreshes the row 0 thumbnail to show the
        // painted pixels.
        shadowOf(list).receiveResult(paint.intent, shadowOf(activity).getResultCode(), null);
        idle();
        ImageView thumb = item(list, 0).findViewById(R.id.iv_thumb);
        assertTrue(changedPixels(((BitmapDrawable) thumb.getDrawable()).getBitmap()) > 0);
    }

    @Test
    public void backWithStrokesAsksToSaveOrExit() {
        PaintPictureActivity activity = Robolectric.buildActivity(PaintPictureActivity.class, paint.intent).setup().get();
        idle();
        long before = picture.lastModified();
        stroke(activity.findViewById(R.id.paintView), 20, 20, 100, 100);

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // An unchanged modification time shows the negative button wrote nothing; the nonzero
        // check rules out a missing file, for which lastModified returns 0.
        assertEquals(before, picture.lastModified());
        assertNotEquals(0, before);
    }
}

/*
 * Tests the screenshot list screen against real files written into the app's screenshot folders.
 * Pictures open in an image viewer whose menu paints, sets the wallpaper or shares. A long-press
 * popup deletes, shares or starts multi-select removal. AsyncTask work is either run inline or
 * queued by the test, so thumbnail loading can be finished on demand. The static helpers create
 * pictures, clear folders, idle the looper, pick popup rows and fetch list rows, and the paint
 * screen test reuses them.
 */
package com.welsarex.zen.magic3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.zen.miniparticle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import indi.liyi.viewer.ImageViewer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenshotListActivityTest.WallpaperShadow.class)
public class ScreenshotListActivityTest {

    /** Robolectric's own wallpaper shadow names an API 36 class and cannot load on API 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Holds the last bitmap given to the wallpaper manager; it is static so the test can read
         * it after the screen sets it.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            wallpaper = bitmap;
            // WallpaperManager.setBitmap returns the new wallpaper id, so a nonzero value reads as
            // success.
            return 1;
        }
    }

    /**
     * Both are made in setUp; the tests expect newer in row 0 and older in row 1.
     */
    private File older, newer;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask at once on the posting thread, so thumbnails are ready when the
        // looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        clear(MyApplication.SCREENSHOT_DIR);
        clear(MyApplication.OLD_SCREENSHOT_DIR);
        older = picture(MyApplication.SCREENSHOT_DIR, "Screenshot_20240101_100000.png", Color.RED);
        newer = picture(MyApplication.SCREENSHOT_DIR, "Screenshot_20240102_100000.jpg", Color.BLUE);
    }

    /** The folders' paths are set once per class loader, so files of an earlier test may be left there. */
    static void clear(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null when the folder does not exist yet, and the loop is then skipped.
        if (files != null) for (File f : files) f.delete();
    }

    static File picture(String dir, String name, int color) throws Exception {
        new File(dir).mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // The suffix picks the encoding, PNG for "png" and JPEG otherwise, at quality 100; each
        // picture is 60x90 and of one color.
        bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return f;
    }

    static void idle() {
        // Runs everything due on the main looper within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void choose(int popupRow) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, popupRow, popupRow);
        idle();
    }

    static View item(ScreenshotListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.RecyclerView01);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the positions
        // passed must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void movesOldFolderOnceAndViewerPaintsSetsWallpaperShares() throws Exception {
        // A picture in the old folder is moved in on the first start, so the list shows three
        // items and the old file is gone.
        File moved = picture(MyApplication.OLD_SCREENSHOT_DIR, "Screenshot_20231231_100000.png", Color.GREEN);
        ScreenshotListActivity activity = Robolectric.setupActivity(ScreenshotListActivity.class);
        idle();
        assertFalse(moved.exists());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.RecyclerView01)).getAdapter().getItemCount());
        // A file added to the old folder afterwards stays there when a second screen starts, so
        // the move happens once.
        File late = picture(MyApplication.OLD_SCREENSHOT_DIR, "Screenshot_20231230_100000.png", Color.GREEN);
        Robolectric.setupActivity(ScreenshotListActivity.class);
        assertTrue(late.exists());
        assertNotNull(((ImageView) item(activity, 0).findViewById(R.id.iv_thumb)).getDrawable());

        item(activity, 0).performClick();
        idle();
        ImageViewer viewer = activity.findViewById(R.id.imageViewer);
        // The viewer reports status 3 while a picture is open and 0 after back; the menu button
        // shows only while it is open.
        assertEquals(3, viewer.getViewStatus());
        View menu = activity.findViewById(R.id.menu_button);
        assertEquals(View.VISIBLE, menu.getVisibility());

        menu.performClick();
        choose(0);
        ShadowActivity.IntentForResult paint = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaintPictureActivity.class.getName(), paint.intent.getComponent().getClassName());
        // Menu row 0 starts painting for a result, with the path of the row 0 picture, the newer
        // one, in the pictureUri extra.
        assertEquals(newer.getAbsolutePath(), new File(paint.intent.getStringExtra("pictureUri")).getAbsolutePath());

        menu.performClick();
        choose(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(60, WallpaperShadow.wallpaper.getWidth());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        menu.performClick();
        choose(2);
        // Row 2 shares through a chooser whose inner intent streams the file URI.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.onBackPressed();
        idle();
        assertEquals(0, viewer.getViewStatus());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void thumbnailsFinishingLateOrMissingLeaveRowsRight() throws Exception {
        // A zero-byte file takes row 0 and pushes the two pictures to rows 1 and 2.
        new FileOutputStream(new File(MyApplication.SCREENSHOT_DIR, "Screenshot_20240103_100000.png")).close();
        Bitmap olderThumb = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        // Pre-caching a 32x48 bitmap for the older picture lets the final check test for that
        // exact instance.
        MyApplication.getBitmapCache().put(older.getAbsolutePath(), olderThumb);
        List<Runnable> tasks = new ArrayList<>();
        // Tasks are collected instead of run, so the first binding's thumbnail work is still
        // pending when the row is rebound.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ScreenshotListActivity activity = Robolectric.setupActivity(ScreenshotListActivity.class);
        idle();
        // The newer picture's row is scrolled to the older one before its thumbnail is done.
        RecyclerView list = activity.findViewById(R.id.RecyclerView01);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, 2);
        // Running the queued tasks only now makes a result for the first binding arrive after the
        // rebind, and the row must still show the older picture's cached bitmap.
        for (Runnable task : tasks) task.run();
        idle();
        assertSame(olderThumb, ((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.iv_thumb)).getDrawable()).getBitmap());
    }

    @Test
    public void aScreenshotOfThumbnailSizeKeepsALiveThumbnail() throws Exception {
        File f = new File(MyApplication.SCREENSHOT_DIR, "Screenshot_20240104_100000.png");
        FileOutputStream out = new FileOutputStream(f);
        // A 320x480 picture, the size the test name calls thumbnail size; after loading, its cache
        // entry must not be recycled.
        Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Robolectric.setupActivity(ScreenshotListActivity.class);
        idle();
        assertFalse(MyApplication.getBitmapCache().get(f.getAbsolutePath()).isRecycled());
    }

    @Test
    public void longPressDeletesSharesAndMultiSelectRemoves() throws Exception {
        File third = picture(MyApplication.SCREENSHOT_DIR, "Screenshot_20240103_100000.png", Color.GREEN);
        ScreenshotListActivity activity = Robolectric.setupActivity(ScreenshotListActivity.class);
        idle();
        RecyclerView list = activity.findViewById(R.id.RecyclerView01);

        // Row 0 holds the third picture here; popup row 0 deletes its file and drops it from the
        // list.
        item(activity, 0).performLongClick();
        choose(0);
        assertFalse(third.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        item(activity, 1).performLongClick();
        // On the second row, now the older picture, popup row 1 shares that file.
        choose(1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(older), share.getParcelableExtra(Intent.EXTRA_STREAM));

        item(activity, 0).performLongClick();
        // Popup row 2 starts multi-select from row 0; clicking row 1 adds it, and the remove menu
        // item deletes both files, leaving the empty view.
        choose(2);
        item(activity, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.item_remove);
        idle();
        assertFalse(newer.exists());
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void viewFirstOneOpensTheNewestAtOnce() {
        // The viewFirstOne extra makes the screen open the viewer on row 0 right after start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenshotListActivity.class)
                .putExtra("viewFirstOne", true);
        ScreenshotListActivity activity = Robolectric.buildActivity(ScreenshotListActivity.class, intent).setup().get();
        idle();
        ImageViewer viewer = activity.findViewById(R.id.imageViewer);
        assertEquals(3, viewer.getViewStatus());
        assertEquals(0, viewer.getCurrentPosition());
    }
}

/*
 * Exercises the recorded-video list, its player screen and its long-press menu under Robolectric.
 * Each test starts from an emptied video directory holding empty files whose duration, size and
 * frame are registered with the retriever shadow, so the list reads them as videos. AsyncTask work
 * runs inline unless a test swaps the executor to hold it. Helpers reach a row's view, pick a
 * popup menu row and tap a view through its root, and idle the main looper so posted work lands
 * before the asserts.
 */
package com.welsarex.zen.magic3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.zen.magic3d.view.MyJzvdStd;
import com.welsarex.zen.miniparticle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /**
     * The two videos made in setUp; the list shows newer above older.
     */
    private File older, newer;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask's background work at once on the calling thread, so durations and
        // thumbnails are ready once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Deletes files left by earlier tests so the item counts see only files made here.
        // listFiles gives null when the directory does not exist yet.
        File[] old = new File(MyApplication.VIDEO_DIR).listFiles();
        if (old != null) for (File f : old) f.delete();
        new File(MyApplication.VIDEO_DIR).mkdirs();
        older = video("魔幻粒子3D_20240101_100000.mp4");
        newer = video("魔幻粒子3D_20240102_100000.mp4");
    }

    /** A video file with the metadata and the frame the media host reads from it. */
    private File video(String name) throws Exception {
        File f = new File(MyApplication.VIDEO_DIR, name);
        // An empty file is enough for the list to find it; what it reads as media comes from the
        // retriever shadow.
        new FileOutputStream(f).close();
        // The duration is registered both under the data source built from the file URI and under
        // the plain path, so lookups made either way find it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        String path = f.getAbsolutePath();
        // 125000 ms is 2 min 5 s, which the row shows as "02:05".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // Frame times are in microseconds: 62500000 µs is 62.5 s, half of the 125 s duration.
        ShadowMediaMetadataRetriever.addFrame(path, 62500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return f;
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void choose(int popupRow) {
        // Takes the popup the long-press just showed. Its content is a ListView whose rows are the
        // menu entries, so performItemClick acts as a tap on row popupRow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, popupRow, popupRow);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of target, dispatched through root as the window would. */
    private static void tap(View root, View target) {
        int[] from = new int[2], at = new int[2];
        root.getLocationInWindow(from);
        target.getLocationInWindow(at);
        // Coordinates are relative to root. For a target at window x 300, a root at 100 and a
        // width of 40, x = 300 − 100 + 20 = 220.
        float x = at[0] - from[0] + target.getWidth() / 2f, y = at[1] - from[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down by 50 ms, well under the long-press timeout, so this is a tap. The
        // one-second idle lets the player's posted show and hide work run.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsNewestFirstAndTapPlaysAndShares() {
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.RecyclerView01);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = item(list, 0);
        assertEquals("02:05", ((TextView) first.findViewById(R.id.tv_duration)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.iv_thumb)).getDrawable());

        // Clicking the top row must open the player for newer, with the expected title prefix.
        first.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("uri"));
        assertTrue(play.getStringExtra("title").startsWith("录制时间"));

        // Starting the player with that intent loads the path, puts it in the preparing state and
        // makes it the current player.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        MyJzvdStd player = controller.get().findViewById(R.id.player);
        assertEquals(newer.getAbsolutePath(), player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(player, Jzvd.CURRENT_JZVD);

        // a tap on the playing video shows its title, play/pause and seek bar
        player.onStatePlaying();
        // onStatePlaying was called directly because no real media plays here. The tap on the
        // video area must then show the controls.
        tap(player, player.textureViewContainer);
        assertTrue(player.titleTextView.isShown());
        assertEquals(play.getStringExtra("title"), player.titleTextView.getText().toString());
        assertTrue(player.startButton.isShown());
        assertTrue(player.progressBar.isShown());

        // The share goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        tap(player, controller.get().findViewById(R.id.share_button));
        Intent share = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back finishes the screen, and pausing it must clear the current player.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause();
        assertEquals(null, Jzvd.CURRENT_JZVD);
    }

    @Test
    public void thumbnailsFinishingLateOrMissingLeaveRowsRightAndTheCacheEvicts() throws Exception {
        // A third file with a duration only and no frame, so no thumbnail can be made for it.
        File noFrame = new File(MyApplication.VIDEO_DIR, "魔幻粒子3D_20240103_100000.mp4");
        new FileOutputStream(noFrame).close();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(noFrame)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap olderThumb = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        LruCache<String, Bitmap> cache = MyApplication.getBitmapCache();
        // Seeding older's thumbnail lets its row be filled from the cache without a task.
        cache.put(older.getAbsolutePath(), olderThumb);
        List<Runnable> tasks = new ArrayList<>();
        // Holds every AsyncTask instead of running it, so thumbnails stay unfinished while the row
        // is rebound.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.RecyclerView01);
        // The newer video's row is scrolled to the older video before its thumbnail is done.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, 2);
        // The held tasks, including the one for newer, finish only now. The row must keep the
        // older video's cached bitmap, not the one finished for the position it used to show.
        for (Runnable task : tasks) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(olderThumb, ((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.iv_thumb)).getDrawable()).getBitmap());

        // Each 512×384 ARGB_8888 bitmap takes 512 × 384 × 4 = 786,432 bytes, about 15.7 MB for
        // twenty. The test expects that to pass the cache's limit and evict t0, the least recently
        // used entry.
        for (int i = 0; i < 20; i++) cache.put("t" + i, Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("t0"));
    }

    @Test
    public void longPressDeletesSharesAndMultiSelectRemoves() throws Exception {
        // A third, newest video takes position 0, pushing newer and older to 1 and 2.
        File third = video("魔幻粒子3D_20240103_100000.mp4");
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.RecyclerView01);

        // Popup row 0 deletes the long-pressed file, and the list drops back to two.
        item(list, 0).performLongClick();
        choose(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(third.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is now older; popup row 1 shares it.
        item(list, 1).performLongClick();
        choose(1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(older), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Popup row 2 starts multi-select with row 0 checked, and clicking row 1 adds it, so two
        // are selected.
        item(list, 0).performLongClick();
        choose(2);
        item(list, 1).performClick();
        assertEquals("已选中2项", ((TextView) activity.findViewById(R.id.tv_select_count)).getText().toString());
        // The remove action deletes every selected file and, with none left, shows the empty view.
        shadowOf(activity).clickMenuItem(R.id.item_remove);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertFalse(older.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}

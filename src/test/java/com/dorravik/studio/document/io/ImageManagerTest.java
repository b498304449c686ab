/*
 * Exercises ImageManager's save, list, load and delete round trip, its recovery copy and its share
 * copies on Robolectric with native graphics. setUp gives each test a 120x120 painting on a 60x60
 * green background with two strokes of brush 53, which the tests save and read back.
 */
package com.dorravik.studio.document.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.dorravik.studio.brush.BaseBrush;
import com.dorravik.studio.painting.Painting;
import com.dorravik.studio.painting.TitledBitmap;
import com.dorravik.studio.resources.geom.StrokePoint;
import com.dorravik.studio.resources.stroke.Stroke;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {
    Activity activity;
    ImageManager manager;
    Painting painting;

    @Before
    public void setUp() {
        // Storage is set to mounted before the activity and the manager are made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(Activity.class);
        manager = new ImageManager(activity);
        painting = new Painting(activity);
        painting.setSize(120, 120);
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        painting.setBackground(picture);
        // Cleared before drawing, so the two strokes below are what gets saved.
        painting.clearAll();
        painting.setBrushType(53);
        painting.setBrushSize(6);
        // Runs for y 30 and 90: each stroke starts at (10, y), bends through (60, y + 10) and ends
        // at (110, y).
        for (int y = 30; y <= 90; y += 60) {
            painting.beginStroke(10, y);
            painting.continueStroke(60, y + 10);
            painting.endStroke(110, y);
        }
    }

    @Test
    public void savesListsLoadsAndDeletesAPainting() throws Exception {
        // The save reports back asynchronously: the holder stays null until the listener runs, and
        // the loop waits up to 500 rounds of 10 ms, idling the main looper so posted results are
        // delivered. A result still null makes assertTrue throw on unboxing.
        final Boolean[] saved = {null};
        manager.setListener(ok -> saved[0] = ok);
        manager.saveInBackground(painting);
        for (int i = 0; i < 500 && saved[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(saved[0]);

        ArrayList<TitledBitmap> list = new ArrayList<>();
        manager.listPaintings(list);
        assertEquals(1, list.size());
        // The listed title is the base name shared by the thumbnail, background, image and stroke
        // files checked below.
        String name = list.get(0).getTitle();
        assertTrue(manager.rootDir.endsWith("/magic3d_paintings/"));
        for (String path : new String[] {manager.thumbDir + name + ".tmb", manager.bkgDir + name + ".bkg",
                manager.rootDir + name + ".png", manager.rootDir + name + ".ly1"})
            assertTrue(path, new File(path).exists());
        assertEquals(120, manager.loadPainting(name).getWidth());
        assertTrue(manager.loadThumbnail(name) != null);

        Painting loaded = new Painting(activity);
        // Strokes are loaded into a fresh painting and compared with the originals by count, brush
        // type, point count and the second point's y.
        assertTrue(manager.loadStrokes(loaded, name));
        assertEquals(2, loaded.getStrokeCount());
        Stroke first = (Stroke) loaded.getStrokes().get(0);
        Stroke original = (Stroke) painting.getStrokes().get(0);
        assertEquals(53, first.getBrushType());
        assertEquals(original.points.size(), first.points.size());
        assertEquals(((StrokePoint) original.points.get(1)).y, ((StrokePoint) first.points.get(1)).y, 0);
        // The original preview is copied before the comparison; (5, 5) sees only background, while
        // (60, 40) and (60, 100) lie where the two strokes bend.
        Bitmap before = painting.getPreview().copy(Bitmap.Config.ARGB_8888, false);
        Bitmap after = loaded.getPreview();
        for (int[] xy : new int[][] {{5, 5}, {60, 40}, {60, 100}})
            assertEquals(before.getPixel(xy[0], xy[1]), after.getPixel(xy[0], xy[1]));

        // After deletion the painting is gone from the list and its image file is removed.
        manager.deletePainting(name);
        list.clear();
        manager.listPaintings(list);
        assertEquals(0, list.size());
        assertFalse(new File(manager.rootDir + name + ".png").exists());
    }

    @Test
    public void keepsARecoveryCopyAndWritesShareCopies() {
        // Saving strokes under "recovery" is what hasRecovery detects, and deleteRecovery undoes
        // it.
        assertTrue(manager.saveStrokes(painting, "recovery"));
        assertTrue(manager.hasRecovery());
        manager.deleteRecovery();
        assertFalse(manager.hasRecovery());

        // Share copies come back as file URIs whose decoded images keep the 120x120 size.
        Uri png = manager.saveSharePng(painting.getPreview());
        Uri jpeg = manager.saveShareJpeg(painting.getPreview());
        assertEquals("file", png.getScheme());
        assertEquals(120, BitmapFactory.decodeFile(png.getPath()).getWidth());
        assertEquals(120, BitmapFactory.decodeFile(jpeg.getPath()).getHeight());
    }

    @Test
    public void savesAStrokeWithNoPoints() {
        // A stroke with no points is added to the two from setUp; saving and loading must succeed
        // and keep all three strokes.
        Stroke empty = new Stroke();
        empty.setBrush(BaseBrush.create(53, null));
        painting.addStroke(empty);
        assertTrue(manager.saveStrokes(painting, "empty"));
        manager.savePaintingImages(painting, "empty", false);
        Painting loaded = new Painting(activity);
        assertTrue(manager.loadStrokes(loaded, "empty"));
        assertEquals(3, loaded.getStrokeCount());
    }
}

/*
 * Robolectric tests for the painting gallery. With external storage reported as mounted, the first
 * test saves one blue 120×90 painting through ImageManager and opens the thumbnail grid. It checks
 * the grid's title, count and thumbnail colour, then checks that a tap starts the viewer at index
 * 0 and that the viewer shows the full-size image. The second test turns the pro flag on and
 * checks the layout that has no ad view.
 */
package com.dorravik.studio.paintorcore.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.studio.document.io.ImageManager;
import com.dorravik.studio.painting.Painting;
import com.dorravik.studio.paintorcore.IdResources;
import com.dorravik.studio.paintorcore.pro.ProVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingGalleryTest {

    @Test
    public void gridListsSavedPaintingsAndATapOpensTheViewerOnIt() {
        // ImageManager writes to external storage, so the shadow reports it as mounted before
        // anything is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageManager manager = new ImageManager(Robolectric.setupActivity(Activity.class));
        Painting painting = new Painting(Robolectric.setupActivity(Activity.class));
        painting.setBackgroundColor(Color.BLUE);
        painting.setSize(120, 90);
        // No strokes are drawn, so the checks below expect the background colour at the centre of
        // both the thumbnail and the full image.
        painting.clearAll();
        // The thumbnail, the strokes and the images are all saved under the same name, so the
        // gallery should list exactly one painting.
        manager.saveThumbnail(painting, "first");
        manager.saveStrokes(painting, "first");
        manager.savePaintingImages(painting, "first", false);

        PaintingThumbnailActivity gallery = Robolectric.setupActivity(PaintingThumbnailActivity.class);
        GridView grid = gallery.findViewById(IdResources.albums);
        assertEquals("1 Painting", ((TextView) gallery.findViewById(IdResources.thumbnail_view_title)).getText());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(IdResources.no_images).getVisibility());
        assertNotNull(gallery.adView);

        // A null convertView makes the adapter build a new cell, which is then passed to
        // performItemClick as the clicked view at position 0.
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        android.graphics.Bitmap thumb = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));

        grid.performItemClick(cell, 0, 0);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PaintingViewerActivity.class.getName(), open.getComponent().getClassName());
        // The extra carries the tapped position. With -1 as the default, a missing extra fails the
        // check.
        assertEquals(0, open.getIntExtra(PaintingThumbnailActivity.IMAGE_INDEX, -1));

        // The viewer is built from the very intent the gallery started, so it reads the same
        // index. The point (60, 45) is the centre of the 120×90 image.
        PaintingViewerActivity viewer = Robolectric.buildActivity(PaintingViewerActivity.class, open).setup().get();
        BitmapDrawable shown = (BitmapDrawable) viewer.paintingView.getDrawable();
        assertEquals(120, shown.getBitmap().getWidth());
        assertEquals(Color.BLUE, shown.getBitmap().getPixel(60, 45));
    }

    @Test
    public void proVersionGetsTheLayoutWithoutAds() throws Exception {
        // The flag is a private static field, so it is set by reflection with a null target. The
        // finally block resets it so later tests in the same JVM get the non-pro layout again.
        Field pro = ProVersion.class.getDeclaredField("pro");
        pro.setAccessible(true);
        pro.set(null, true);
        try {
            PaintingThumbnailActivity gallery = Robolectric.setupActivity(PaintingThumbnailActivity.class);
            assertNull(gallery.findViewById(IdResources.ad));
            assertEquals(View.VISIBLE, gallery.findViewById(IdResources.no_images).getVisibility());
        } finally {
            pro.set(null, false);
        }
    }
}

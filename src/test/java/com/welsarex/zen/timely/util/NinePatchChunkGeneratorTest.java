/*
 * Checks a generated nine-patch chunk against one the resource compiler built from a bundled
 * drawable, and checks the colour blend helpers' shifts of saturation, value and alpha.
 * Robolectric's native graphics mode makes bitmap decoding and the HSV conversions run real code.
 */
package com.welsarex.zen.timely.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.welsarex.zen.miniparticle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NinePatchChunkGeneratorTest {

    @Test
    public void chunkHasTheLayoutOfACompiledNinePatch() {
        Context context = RuntimeEnvironment.getApplication();
        // the compiled card nine-patch is a 45 px square stretching between the same corners
        byte[] compiled = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.card_detail_background_nine_patch).getNinePatchChunk();
        byte[] generated = new NinePatchChunkGenerator(context).createChunk(45);
        // Equal lengths mean the same counts of divs and colour slots. Only byte 0 is left out of
        // the comparison.
        assertEquals(compiled.length, generated.length);
        // header (past the byte that decoding sets) and divs; the compiled colours depend on its pixels
        assertArrayEquals(Arrays.copyOfRange(compiled, 1, 48), Arrays.copyOfRange(generated, 1, 48));
    }

    @Test
    public void blendModesShiftSaturationAndValue() {
        float[] hsv = new float[3];
        // The input is hue 200, saturation 0.8, value 0.5, with alpha 0x80. HIGHLIGHT must halve
        // the saturation to 0.4 and raise the value to 0.9, with the hue staying within a degree.
        Color.colorToHSV(ColorUtils.applyBlend(Color.HSVToColor(0x80, new float[] {200, 0.8f, 0.5f}), BlendMode.HIGHLIGHT), hsv);
        assertEquals(200, hsv[0], 1);
        assertEquals(0.4f, hsv[1], 0.01f);
        assertEquals(0.9f, hsv[2], 0.01f);
        // shadowBase takes mid grey all the way to opaque black.
        assertEquals(Color.BLACK, ColorUtils.applyBlend(Color.GRAY, BlendMode.shadowBase));
        // createBlend keeps the input's 0x80 alpha in its colour.
        assertEquals(0x80, Color.alpha(ColorUtils.createBlend(0x80FFFFFF, BlendMode.OUTLINE).color));
    }
}

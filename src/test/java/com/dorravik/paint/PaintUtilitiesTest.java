/*
 * Tests photo loading, brush bitmap recolouring, shake detection, swatch picking and quadratic
 * curve subdivision under Robolectric. Native graphics mode makes bitmaps hold real pixels, so the
 * tests can check sizes and colours read back from them.
 */
package com.dorravik.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.ParcelFileDescriptor;

import com.dorravik.studio.c.curve.PathSubdivider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintUtilitiesTest {

    @Test
    public void photoIsDecodedSampledScaledAndCroppedToTheTarget() throws Exception {
        // A 400x300 photo goes to a 90x120 target, landscape to portrait, so the exact size and
        // the centre pixel must survive decoding, scaling and cropping; a plain red image stays
        // red wherever the crop falls.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap b = PhotoUtils.loadScaledBitmap(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 90, 120);
        assertEquals(90, b.getWidth());
        assertEquals(120, b.getHeight());
        assertEquals(Color.RED, b.getPixel(45, 60));
    }

    @Test
    public void bitmapsAreRecolouredByHueAndByRed() {
        // Recolouring by hue: an opaque black pixel must come back white, while a half-transparent
        // one keeps alpha 128 and takes the blue of the target colour.
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.argb(255, 0, 0, 0));
        mask.setPixel(1, 0, Color.argb(128, 0, 0, 0));
        Bitmap hue = BrushBitmapUtils.recolorByHue(mask, Color.BLUE);
        assertEquals(Color.WHITE, hue.getPixel(0, 0));
        assertEquals(128, Color.alpha(hue.getPixel(1, 0)));
        assertEquals(255, Color.blue(hue.getPixel(1, 0)));

        // Recolouring by red: the red channel value 51 becomes the alpha, and the colour becomes
        // the green target.
        Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        red.setPixel(0, 0, Color.rgb(51, 0, 0));
        int c = BrushBitmapUtils.recolorByRed(red, Color.GREEN).getPixel(0, 0);
        assertEquals(51, Color.alpha(c));
        assertEquals(255, Color.green(c));
    }

    @Test
    public void shakingTheDeviceCallsBack() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The shadow accelerometer is added before the detector initializes and starts listening,
        // so the detector finds and registers with it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final int[] shakes = {0};
        ShakeDetector detector = new ShakeDetector();
        detector.initialize(context);
        detector.setCallback(() -> shakes[0]++);
        detector.startListening();
        // Four x readings, 0, 30, -30 and 30, each after a 200 ms pause so the events are spread
        // in time; together they must count as exactly one shake.
        for (float x : new float[] {0, 30, -30, 30}) {
            Thread.sleep(200);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, 0, 0}).build());
        }
        assertEquals(1, shakes[0]);
    }

    @Test
    public void colorPickerStepsThroughItsSwatches() {
        // A picker built with 30 and the dark mode: its first swatch must have a hue near 12 and a
        // value near 0.92, and a random swatch must keep the mode and have a hue below 60.
        RandomColorPicker picker = new RandomColorPicker(30, ColorMode.DARK_COLOR);
        float[] hsv = new float[3];
        Color.colorToHSV(picker.nextSwatch(), hsv);
        assertEquals(12, hsv[0], 0.5);
        assertEquals(0.92, hsv[2], 0.01);
        Color.colorToHSV(picker.pickRandomSwatch(), hsv);
        assertEquals(ColorMode.DARK_COLOR, picker.getMode());
        assertEquals(true, hsv[0] < 60);
    }

    @Test
    public void subdividedCurveRunsFromStartToEnd() {
        PathSubdivider subdivider = new PathSubdivider();
        // One subdivider is reused for a tolerance of 2.5 and then 0; each run must go from (0, 0)
        // to (100, 0) with a middle point off the axis, since the control point (50, 100) lifts
        // the curve.
        for (float tolerance : new float[] {2.5f, 0}) {
            subdivider.setTolerance(tolerance);
            subdivider.subdivideQuad(new PointF(0, 0), new PointF(50, 100), new PointF(100, 0));
            PointF[] points = subdivider.getPoints();
            int count = subdivider.getPointCount();
            assertEquals(0, points[0].x, 0);
            assertEquals(100, points[count - 1].x, 0);
            assertEquals(0, points[count - 1].y, 0);
            assertNotEquals(0, points[count / 2].y, 0);
        }
    }
}

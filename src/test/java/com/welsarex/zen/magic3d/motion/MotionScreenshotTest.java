/*
 * Drives the screenshot flow of MotionActivity from end to end. Clicking the screenshot item
 * requests write-storage permission. After the grant, the capture consent result comes back
 * carrying a proxy projection, which starts MotionScreenRecorderService in the foreground. A green
 * frame pushed into the menu fragment's ImageReader surface is saved as a PNG in SCREENSHOT_DIR;
 * the service then leaves the foreground, a broadcast carries the file URI, and the dialog's
 * positive button opens ScreenshotListActivity on the newest shot. Native graphics mode makes the
 * canvas drawing and the PNG decode produce real pixels.
 */
package com.welsarex.zen.magic3d.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.view.Surface;

import com.welsarex.zen.magic3d.MyApplication;
import com.welsarex.zen.magic3d.ScreenshotListActivity;
import com.welsarex.zen.miniparticle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionScreenshotTest {

    /** The consent result the system hands back: it carries the device's projection. */
    private static Intent consentResult() {
        // This Binder is what the projection returns from asBinder; attachInterface below makes a
        // local-interface lookup on it yield the proxy in the same process.
        Binder device = new Binder();
        // The dynamic proxy answers every IMediaProjection call generically: asBinder returns the
        // binder, boolean methods return true, int methods return 0 and all others return null, so
        // calls on the projection succeed without a system service.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, method, args) -> method.getName().equals("asBinder") ? device
                        : method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null);
        device.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // This is the extra the platform's MediaProjectionManager reads from the consent result
        // data to obtain the projection.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", device);
        return new Intent().putExtras(extras);
    }

    @Test
    public void screenshotAsksPermissionAndConsentCapturesInTheForegroundAndShowsTheNewestInTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers media info for the raw screenshot sound so ShadowMediaPlayer can prepare that
        // URI; the 100 is a duration in milliseconds and the 0 a preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.screenshot),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // The service instance comes from MotionActivityTest's helper and is driven by hand below,
        // because Robolectric only records started services and does not run them.
        MotionScreenRecorderService service = MotionActivityTest.recorderService();
        ActivityController<MotionActivity> controller = Robolectric.buildActivity(MotionActivity.class).setup();
        MotionActivity activity = controller.get();
        BottomMenuFragment menu = (BottomMenuFragment) MotionActivityTest.page(activity);

        // Snapshot of the names already in the directory, so the later filter finds only the shot
        // this test creates; list() returns null when the directory is absent, hence the empty
        // list.
        String[] existing = new File(MyApplication.SCREENSHOT_DIR).list();
        List<String> before = existing == null ? new ArrayList<>() : Arrays.asList(existing);
        activity.findViewById(R.id.screenshot_item).performClick();
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(write, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops one started-activity entry recorded by the click, so the next
        // getNextStartedActivity returns the consent request made after the grant.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(app).grantPermissions(write);
        activity.onRequestPermissionsResult(1024, new String[]{write}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Answers the consent request with RESULT_OK and the intent carrying the proxy projection.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, consentResult());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MotionScreenRecorderService.class.getName(), start.getComponent().getClassName());
        // The test expects the service to enter the foreground with notification id 110 for this
        // start.
        service.onStartCommand(start, 0, 1);
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        // Runs the main-looper tasks posted during the start, so the capture is set up before a
        // frame is pushed.
        ShadowLooper.idleMainLooper();

        // the device mirrors the screen into the capture surface
        Surface surface = ((ImageReader) ReflectionHelpers.getField(menu, "mImageReader")).getSurface();
        // Pushing a green frame plays the device's part; pixel (0,0) of the saved PNG must then be
        // green.
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawColor(Color.GREEN);
        surface.unlockCanvasAndPost(canvas);
        // Advancing one second lets any delayed capture handling and the file write run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Keeps only names absent from the snapshot; exactly one new file is expected.
        File[] shots = new File(MyApplication.SCREENSHOT_DIR).listFiles(file -> !before.contains(file.getName()));
        assertEquals(1, shots.length);
        // The expected name is Screenshot_, then eight digits, an underscore, six digits and .png.
        assertTrue(shots[0].getName().matches("Screenshot_\\d{8}_\\d{6}\\.png"));
        byte[] png = Files.readAllBytes(shots[0].toPath());
        assertEquals(Color.GREEN, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0));
        assertTrue(shadowOf(service).isForegroundStopped());
        // The first broadcast the application sent must carry the new file's URI as its data.
        assertEquals(Uri.fromFile(shots[0]), shadowOf(app).getBroadcastIntents().get(0).getData());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenshotListActivity.class.getName(), list.getComponent().getClassName());
        // The list must be started with the viewFirstOne extra set to true.
        assertTrue(list.getBooleanExtra("viewFirstOne", false));
        // Tears the activity down so it does not linger into other tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void aStickyRestartWithNoIntentStopsTheService() {
        MotionScreenRecorderService service = Robolectric.buildService(MotionScreenRecorderService.class).create().get();
        // A null intent with start id 2 models a sticky restart; the service must stop itself
        // instead of trying to capture.
        service.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

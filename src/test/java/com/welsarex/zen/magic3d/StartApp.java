package com.welsarex.zen.magic3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import adstandin.AdConfigServer;

/**
 * Starts the app on the Robolectric host (README, "Start the app"): the ad-config stand-in server on the port of
 * the manifest's AD_CONFIG_BASE_URL, then the manifest's MAIN/LAUNCHER activity. It lets the main looper run,
 * starts each activity the app starts, as Android would, stops at the main tabs, and writes a PNG of each screen
 * it reached into target/start/. The privacy dialog of a first start is answered "agree", as its user does.
 * Surefire leaves this class out of the tests; `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // frames run as the looper's clock goes on (the animated views post one every frame)
        ShadowChoreographer.setPaused(true);
        AdConfigServer server = new AdConfigServer(AdConfigServer.DEFAULT_PORT, new File(AdConfigServer.DEFAULT_CONFIG));
        File out = new File("target/start");
        out.mkdirs();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int screen = 1; intent != null; screen++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("screen " + screen + ": " + type.getName());
                intent = null;
                for (int i = 0; i < 500 && intent == null && !(activity instanceof MainTabActivity && i > 50); i++) {
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    if (dialog != null && dialog.isShowing()) {
                        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // its first frame lays it out
                        snapshot(dialog.getWindow().getDecorView(), new File(out, screen + "-dialog.png"));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                snapshot(activity.getWindow().getDecorView(), new File(out, screen + "-" + type.getSimpleName() + ".png"));
            }
        } finally {
            server.stop();
        }
    }

    private static void snapshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  wrote " + file);
    }
}

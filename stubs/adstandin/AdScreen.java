// Shared part of the ad SDK stand-ins (GDT com.qq.e, GroMore com.bytedance.msdk): a plain
// placeholder view in place of the ad creative, a full-screen placeholder with a close button in
// place of interstitial and video ads, and posting of callbacks to the main thread.
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdScreen {
    /** How long a placeholder video plays before it counts as watched to the end. */
    public static final long VIDEO_MILLIS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** Dark grey box with light text naming the ad slot. */
    public static TextView placeholder(Context context, String label) {
        TextView view = new TextView(context);
        view.setText("广告 " + label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Shows a full-screen placeholder ad. With playMillis > 0 it plays that long, then onPlayed
     * runs (unless it was closed before). The close button, or Back, dismisses it and runs onClosed.
     */
    public static Dialog show(Activity activity, String label, long playMillis, final Runnable onPlayed, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(placeholder(activity, label));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("关闭");
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        final Runnable played = new Runnable() {
            @Override
            public void run() {
                if (onPlayed != null) onPlayed.run();
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(d -> {
            MAIN.removeCallbacks(played);
            if (onClosed != null) onClosed.run();
        });
        dialog.show();
        if (playMillis > 0) MAIN.postDelayed(played, playMillis);
        return dialog;
    }
}

// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// One express native ad. render() builds a placeholder view with a dislike button "×" and reports
// onRenderSuccess; the view reports onAdShow once attached. Tapping "×" reports the dislike
// callback's onShow, then onSelected.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

import adstandin.AdScreen;

public class GMNativeAd extends GMBaseAd {
    private final int width, height;
    private GMNativeExpressAdListener listener;
    private GMDislikeCallback dislikeCallback;
    private View expressView;

    GMNativeAd(Activity activity, String adUnitId, int width, int height) {
        super(activity, adUnitId);
        this.width = width;
        this.height = height;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always true in this stub; the SDK answers per loaded ad.
     */
    public boolean hasDislike() {
        return true;
    }

    /**
     * The activity is ignored and no dislike dialog is shown; in the SDK the activity hosts the
     * dialog the user picks a reason from.
     */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        AdScreen.post(() -> {
            FrameLayout view = new FrameLayout(activity);
            view.addView(AdScreen.placeholder(activity, adUnitId));
            TextView dislike = new TextView(activity);
            dislike.setText("×");
            dislike.setTextColor(0xFFFFFFFF);
            dislike.setPadding(16, 0, 16, 0);
            dislike.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣");
                }
            });
            view.addView(dislike, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            expressView = view;
            if (listener != null) listener.onRenderSuccess(width, height);
        });
    }

    public View getExpressView() {
        return expressView;
    }
}

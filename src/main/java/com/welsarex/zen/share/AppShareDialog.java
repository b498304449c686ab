/*
 * A bottom-anchored, full-width dialog that offers four share targets and forwards each tap to the
 * matching method of the MagicAppShare it was given. The constructor stores the activity and the
 * sharer and lets a touch outside the dialog cancel it. onCreate inflates the layout, sets up the
 * window, looks up the four item views and registers the dialog as their click listener. After any
 * click the dialog closes itself.
 */
package com.welsarex.zen.share;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.magic3d.MainTabActivity;

public class AppShareDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "AppShareDialog@@@";

    private MainTabActivity mActivity;
    private MagicAppShare mAppShare;

    private View item_weixin;
    private View item_timeline;
    private View item_qq;
    private View item_qqzone;

    public AppShareDialog(MainTabActivity activity, MagicAppShare appShare) {
        super(activity, R.style.TransparentDialog);
        mActivity = activity;
        mAppShare = appShare;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_app_share);
        // The window is configured after setContentView. The four lookups that follow need that
        // layout inflated; otherwise findViewById returns null and the setOnClickListener calls
        // throw.
        configWindow();
        item_weixin = findViewById(com.welsarex.zen.miniparticle.R.id.item_weixin);
        item_timeline = findViewById(com.welsarex.zen.miniparticle.R.id.item_timeline);
        item_qq = findViewById(com.welsarex.zen.miniparticle.R.id.item_qq);
        item_qqzone = findViewById(com.welsarex.zen.miniparticle.R.id.item_qqzone);

        item_weixin.setOnClickListener(this);
        item_timeline.setOnClickListener(this);
        item_qq.setOnClickListener(this);
        item_qqzone.setOnClickListener(this);
    }

    /**
     * Pins the window to the bottom edge with zero margins and uses the bottom animation style for
     * show and hide. It then stretches the window to full width, while its height follows the
     * content.
     */
    private void configWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the four stored items. A click from any other view
        // shares nothing but still reaches dismiss.
        if (v == item_qq) {
            mAppShare.shareAppToQQ();
        } else if (v == item_qqzone) {
            mAppShare.shareAppToQzone();
        } else if (v == item_weixin) {
            mAppShare.shareAppToWeixin();
        } else if (v == item_timeline) {
            mAppShare.shareAppToTimeLine();
        }
        // dismiss runs after the share call has returned, so the SDK call is started while the
        // dialog is still showing.
        dismiss();
    }
}

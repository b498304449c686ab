/*
 * Exit confirmation dialog shown over MainTabActivity. onCreate picks the ad layout when native
 * ads are enabled and a render was given, and the plain layout otherwise. Yes dismisses the dialog
 * and finishes the activity, while No only dismisses. When the ad branch runs, the render's view
 * is added and rendered, then the activity is asked to reload its native ad.
 */
package com.welsarex.zen.magic3d;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdRender;
import com.welsarex.zen.framework.R;

public class ExitDialog extends Dialog {
    public static final String TAG = "ExitDialog";
    private Button button_yes;
    private Button button_no;
    private MainTabActivity mActivity;
    private RelativeLayout adContainer;
    private AdRender adNativeRender;

    public ExitDialog(MainTabActivity activity, AdRender adNativeRender) {
        super(activity, R.style.TransparentDialog);
        this.mActivity = activity;
        this.adNativeRender = adNativeRender;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same condition is checked again below, so the ad view is attached only when this ad
        // layout was chosen.
        if (AdProxyManager.isShouldShowNative() && adNativeRender != null) {
            setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_exit);
        } else {
            setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_exit_pro);
        }

        // Centers the window with zero margins once the content is set.
        configWindow();

        button_yes = (Button) findViewById(com.welsarex.zen.miniparticle.R.id.button_yes);
        button_no = (Button) findViewById(com.welsarex.zen.miniparticle.R.id.button_no);
        adContainer = (RelativeLayout) findViewById(com.welsarex.zen.framework.R.id.adContainer);
        button_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so it does not outlive the
                // activity's window.
                dismiss();
                mActivity.finish();
            }
        });
        if (AdProxyManager.isShouldShowNative() && adNativeRender != null) {
            // The render's view goes into the container before render() is called on it.
            adContainer.addView(adNativeRender.getView());
            adNativeRender.render();
            mActivity.reloadNative();
        }

    }

    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.horizontalMargin = 0.0f;
        lp.verticalMargin = 0.0f;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}

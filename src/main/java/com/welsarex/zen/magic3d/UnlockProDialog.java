/*
 * Shows a dim, full-width dialog that offers two ways to unlock content. The negative button
 * dismisses the dialog and then runs the optional callback. The positive button dismisses the
 * dialog. If payment is supported, it also sets result code 1023 on the host activity and finishes
 * it; otherwise it shows a toast. When AdProxyManager.isShouldShowVideo() is true, the title and
 * the negative button's text are replaced before any click can happen.
 */
package com.welsarex.zen.magic3d;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.miniparticle.R;

public class UnlockProDialog extends Dialog {
    public static final String TAG = "ExitDialog";


    private Button button_yes;
    private Button button_no;
    private TextView title;
    private Activity mActivity;
    /**
     * Optional action for the negative button; it must be set with setOnNegativeCallback before
     * the click, and a null value makes the button only dismiss.
     */
    private Runnable onNegativeCallback;

    public UnlockProDialog(Activity activity) {
        super(activity, R.style.DimDialog);
        mActivity =activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_pro);
        configWindow();

        button_yes = (Button) findViewById(R.id.button_yes);
        button_no = (Button) findViewById(R.id.button_no);
        title = (TextView) findViewById(R.id.title);

        // This check runs once in onCreate, so the wording stays fixed while the dialog is shown.
        if (AdProxyManager.isShouldShowVideo()){
            title.setText("需要观看视频或升级专业版才能解锁这个粒子");
            button_no.setText("观看视频");
        }

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onNegativeCallback != null){
                    onNegativeCallback.run();
                }
            }
        });

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is already dismissed here, so if payment is unsupported the user is
                // left on the host activity with only a toast.
                if (!YHUtils.isSupportPay(mActivity)){
                    ToastUtils.showShort(mActivity,"暂不开放");
                    return;
                }
                // The host activity's caller receives 1023 as the result code when this activity
                // finishes.
                mActivity.setResult(1023);
                mActivity.finish();
            }
        });

    }

    /**
     * Centres the window with no margins, then stretches it to the screen width while its height
     * follows the content.
     */
    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.horizontalMargin = 0.0f;
        layoutParams.verticalMargin = 0.0f;
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Replaces any earlier callback, and passing null removes it.
     */
    public void setOnNegativeCallback(Runnable onNegativeCallback) {
        this.onNegativeCallback = onNegativeCallback;
    }
}

/*
 * Shows a payment result panel whose close and OK buttons both only dismiss it; touching outside
 * also closes it. The window is centered, full width and as tall as its content, and it is
 * configured right after the layout is set.
 */
package com.welsarex.zen.magic3d;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsarex.zen.framework.R;

public class PayResultDialog extends Dialog {

    public static final String TAG = "PayResultDialog";

    private ImageButton button_close;
    private TextView button_ok;

    private MainTabActivity mActivity;

    public PayResultDialog(MainTabActivity activity) {
        super(activity, R.style.TransparentDialog);
        this.mActivity = activity;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_pay_result);
        configWindow();

        button_close = findViewById(com.welsarex.zen.miniparticle.R.id.button_close);
        button_ok = findViewById(com.welsarex.zen.miniparticle.R.id.button_ok);

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Clears the margins and sets full width with wrap-content height, keeping the dialog
     * centered.
     */
    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        getWindow().setAttributes(params);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}

/*
 * Shows a centred, dimmed confirmation dialog with a message and yes and no buttons. The setters
 * only store text and listeners, and onCreate applies them when the dialog is first shown, so they
 * must be called before show(). Empty or null text keeps the layout's own text.
 */
package com.welsarex.zen.magic3d;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.zen.miniparticle.R;

public class MyAlertDialog extends Dialog {

    public static final String TAG = "AlertDialog";
    private Activity mActivity;
    private String yes;
    private String no;
    private String message;
    private View.OnClickListener onYesClickListener, onNoClickListener;

    private Button button_yes;
    private Button button_no;
    private TextView tv_message;

    public MyAlertDialog(Activity context) {
        super(context, R.style.DimDialog);
        mActivity = context;
    }

    public void setYesButton(String text, View.OnClickListener onClickListener){
        yes = text;
        onYesClickListener = onClickListener;
    }

    public void setNoButton(String text,View.OnClickListener onClickListener){
        no = text;
        onNoClickListener = onClickListener;
    }

    public void setMessage(String msg){
        message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        configWindow();

        button_yes = (Button) findViewById(R.id.button_yes);
        button_no = (Button) findViewById(R.id.button_no);
        tv_message = (TextView) findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(yes)) {
            button_yes.setText(yes);
        }
        if (!TextUtils.isEmpty(no)) {
            button_no.setText(no);
        }
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        // Without a no listener, the no button just dismisses the dialog. A listener passed in
        // replaces that behaviour and must dismiss the dialog itself if needed.
        if (onNoClickListener != null) {
            button_no.setOnClickListener(onNoClickListener);
        } else {
            button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // The yes button never dismisses on its own, and with no yes listener set it does nothing.
        button_yes.setOnClickListener(onYesClickListener);
    }

    private void configWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Zero horizontal and vertical margins combined with centre gravity keep the window in the
        // middle of the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}

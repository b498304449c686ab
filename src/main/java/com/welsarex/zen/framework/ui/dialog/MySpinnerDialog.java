package com.welsarex.zen.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A bare spinning progress wheel over the screen, closed by the caller with dismiss().
 */
public class MySpinnerDialog extends Dialog {

    public MySpinnerDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public static MySpinnerDialog show(Context context) {
        MySpinnerDialog dialog = new MySpinnerDialog(context);
        dialog.show();
        return dialog;
    }
}

package com.welsarex.zen.magic3d.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.welsarex.zen.miniparticle.R;

import cn.jzvd.JzvdStd;

/**
 * The standard player with a share button in its top right corner, shown in every screen mode.
 */
public class MyJzvdStd extends JzvdStd {

    TextView shareButton;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        shareButton = new TextView(context);
        shareButton.setId(R.id.share_button);
        shareButton.setText("分享");
        shareButton.setTextColor(Color.WHITE);
        shareButton.setPadding(30, 30, 30, 30);
        addView(shareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setOnShareButtonClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    /**
     * Releases the playing video and its player, as Jzvd.releaseAllVideos does.
     */
    public static void resetAllVideos() {
        releaseAllVideos();
    }
}

package com.welsarex.zen.magic3d.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * A list popup like a chat app's long-press menu: it opens at the touch point, on the side of it that
 * keeps it on screen, and grows out of that corner. As high as its rows, at most the height given to
 * create().
 */
public class WechatPopup {
    /** Grows from the middle of its top or bottom edge, centred on the touch point. */
    public static final int ANIM_GROW_FROM_CENTER = 3;
    /** Grows from the corner at the touch point. */
    public static final int ANIM_AUTO = 4;

    private final Context context;
    private final BaseAdapter adapter;
    private PopupWindow popupWindow;
    private int width, height;
    private int animStyle = ANIM_AUTO;

    public WechatPopup(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setVerticalScrollBarEnabled(false);
        int rowsHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rowsHeight += row.getMeasuredHeight() + listView.getDividerHeight();
        }
        this.width = width;
        this.height = Math.min(rowsHeight, maxHeight);
        popupWindow = new PopupWindow(listView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setElevation(QMUIDisplayHelper.dp2px(context, 8));
        popupWindow.setOutsideTouchable(true);
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * @param anchor any view of the window the popup belongs to
     * @param touchPoint the touch point in screen coordinates
     */
    public void show(View anchor, Point touchPoint) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        boolean up = touchPoint.y + height > metrics.heightPixels;
        boolean left = touchPoint.x + width > metrics.widthPixels;
        int x = animStyle == ANIM_GROW_FROM_CENTER ? touchPoint.x - width / 2 : left ? touchPoint.x - width : touchPoint.x;
        int y = up ? touchPoint.y - height : touchPoint.y;
        x = Math.max(0, Math.min(x, metrics.widthPixels - width));
        y = Math.max(0, y);
        if (animStyle == ANIM_GROW_FROM_CENTER) {
            popupWindow.setAnimationStyle(up ? R.style.QMUI_Animation_PopUpMenu_Center : R.style.QMUI_Animation_PopDownMenu_Center);
        } else if (up) {
            popupWindow.setAnimationStyle(left ? R.style.QMUI_Animation_PopUpMenu_Right : R.style.QMUI_Animation_PopUpMenu_Left);
        } else {
            popupWindow.setAnimationStyle(left ? R.style.QMUI_Animation_PopDownMenu_Right : R.style.QMUI_Animation_PopDownMenu_Left);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

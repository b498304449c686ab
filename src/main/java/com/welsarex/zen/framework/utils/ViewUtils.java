/*
 * View helpers: they change a TextView's paint to draw outlined or slightly heavier text, enlarge
 * a child's touch area through its parent's TouchDelegate, and convert dp to pixels. They also
 * enable a button only while every watched EditText has text, and sum a view's offsets up to the
 * root view. The hit-rect methods defer their work with parent.post, so the child's bounds are
 * read after layout.
 */
package com.welsarex.zen.framework.utils;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {
    public static void setTextShadow(TextView textView) {
        // STROKE draws only the glyph outlines, 1.5 dp wide. This changes the view's own paint, so
        // it lasts for that view.
        TextPaint paint = textView.getPaint();
        paint.setStrokeWidth(YHUtils.dip2px(textView.getContext(), 1.5F));
        paint.setStyle(Paint.Style.STROKE);
    }

    public static void setTexStyleMedium(TextView textView) {
        TextPaint paint = textView.getPaint();
        // FILL_AND_STROKE with a 0.7 px stroke thickens the glyphs a little without changing the
        // font.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0.7f);
    }

    public static void increaseHitRectBy(final int inner, final View delegate) {
        // An unattached view has no parent and returns here; the cast assumes any parent is a
        // View.
        View parent = (View)delegate.getParent();
        if (null == parent)
            return;

        if (null == delegate.getContext())
            return;

        // Posting delays the measurement until after pending layout, when getHitRect gives real
        // bounds in the parent's coordinates.
        parent.post(new Runnable() {
            public void run() {
                DisplayMetrics dm = delegate.getContext().getResources().getDisplayMetrics();
                Rect bounds = new Rect();
                delegate.getHitRect(bounds);
                // Every side grows by the same dp amount, so at 320 dpi an inner of 10 adds 20 px
                // on each side.
                bounds.top = bounds.top - transformToDensityPixel(inner, dm.densityDpi);
                bounds.bottom = bounds.bottom + transformToDensityPixel(inner, dm.densityDpi);
                bounds.left = bounds.left - transformToDensityPixel(inner, dm.densityDpi);
                bounds.right = bounds.right + transformToDensityPixel(inner, dm.densityDpi);
                TouchDelegate touchDelegate = new TouchDelegate(bounds, delegate);
                // A parent holds one TouchDelegate, so this replaces any delegate set before,
                // including one made for a sibling.
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static void increaseHitRectBy(final int top, final int left, final int bottom, final int right, final View delegate) {
        View parent = (View)delegate.getParent();
        if (null == parent)
            return;

        if (null == delegate.getContext())
            return;

        parent.post(new Runnable() {
            public void run() {
                DisplayMetrics dm = delegate.getContext().getResources().getDisplayMetrics();
                Rect bounds = new Rect();
                delegate.getHitRect(bounds);
                // Each side grows on its own, so at 480 dpi a top of 4 and a right of 0 add 12 px
                // above and nothing on the right.
                bounds.top = bounds.top - transformToDensityPixel(top, dm.densityDpi);
                bounds.left = bounds.left - transformToDensityPixel(left, dm.densityDpi);
                bounds.bottom = bounds.bottom + transformToDensityPixel(bottom, dm.densityDpi);
                bounds.right = bounds.right + transformToDensityPixel(right, dm.densityDpi);
                TouchDelegate touchDelegate = new TouchDelegate(bounds, delegate);
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static int transformToDensityPixel(int pixel, DisplayMetrics dm) {
        return transformToDensityPixel(pixel, dm.densityDpi);
    }

    /**
     * Converts dp to pixels: pixel times densityDpi / 160, truncated toward zero. For example, 3
     * at 480 gives 9.
     */
    public static int transformToDensityPixel(int pixel, float densityDpi) {
        float scale = densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return (int)(pixel * scale);
    }

    /**
     * An empty array returns true because the loop never runs.
     */
    public static boolean checkBtnEnable(EditText... viewList) {
        for (EditText v : viewList) {
            if (TextUtils.isEmpty(v.getText())) {
                return false;
            }
        }

        return true;
    }

    public static void checkNotBlank(final Button button, final EditText... viewList) {
        // One watcher is shared by all fields and rechecks every field on each change, so the
        // button reflects the whole set. The button's state is not set until the first edit.
        TextWatcher textWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ViewUtils.checkBtnEnable(viewList)) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

        for (EditText v : viewList) {
            v.addTextChangedListener(textWatcher);
        }

    }

    public static Point getRootViewRelativePosition(View view) {
        // Recurses up the parent chain, adding each view's left and top, which are relative to its
        // parent, and stops at the child directly under the root. For example, a view at (10,5)
        // inside a parent at (30,40) gives (40,45). Scroll offsets are not subtracted.
        if(view.getParent()==view.getRootView())
            return new Point(view.getLeft(),view.getTop());
        else{
            Point point=getRootViewRelativePosition((View)view.getParent());
            return new Point(view.getLeft()+point.x, view.getTop()+point.y);
        }

    }

}

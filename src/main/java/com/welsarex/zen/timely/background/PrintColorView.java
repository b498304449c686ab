/*
 * Debug view that paints the whole ThemeColors table as a grid, with one row per palette and one
 * column per color, and labels each row with its index.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PrintColorView extends View {
    Rect rect = new Rect();
    Paint paint = new Paint();

    public PrintColorView(Context context) {
        super(context);
    }

    public PrintColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrintColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        // Integer division leaves any remainder pixels at the right and bottom unpainted; for
        // example, a width of 1001 over 4 columns gives 250. Every row is assumed to have row 0's
        // length.
        final int normalWidth = width / ThemeColors.colors[0].length;
        final int normalHeight = height / ThemeColors.colors.length;
        for (int i = 0; i < ThemeColors.colors.length; i++) {
            for (int j = 0; j < ThemeColors.colors[i].length; j++) {
                rect.set(normalWidth * j, normalHeight * i, normalWidth * j + normalWidth, normalHeight * i + normalHeight);
                paint.setColor(ThemeColors.colors[i][j]);
                canvas.drawRect(rect, paint);
                if (j == 0) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(60);
                    // Paint defaults to left alignment, so the label starts at the cell's center.
                    // The next cell's setColor replaces the white.
                    canvas.drawText("" + i, rect.centerX(), rect.centerY() + 20, paint);
                }

            }
        }
    }
}

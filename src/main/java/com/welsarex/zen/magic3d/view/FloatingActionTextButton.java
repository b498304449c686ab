/*
 * A floating action button that also draws a string around its edge, one character per arc. The
 * constructors read the text, its colour and an arc sweep from styled attributes. On each draw the
 * normal button is drawn first; the characters are then drawn into an offscreen bitmap the size of
 * the view, which is copied on top at the origin. drawText reads circleText's length, so the
 * circleText attribute must be set.
 */
package com.welsarex.zen.magic3d.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welsarex.zen.miniparticle.R;

public class FloatingActionTextButton extends FloatingActionButton {

    private String circleText;
    private int circleTextColor;
    private float textPadding;

    public FloatingActionTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public FloatingActionTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs, defStyleAttr);
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FloatingActionTextButton, defStyleAttr, 0);
        circleText = ta.getString(R.styleable.FloatingActionTextButton_circleText);
        int defaultColor = getResources().getColor(com.qq.e.union.tt.R.color.black);
        circleTextColor = ta.getColor(R.styleable.FloatingActionTextButton_circleTextColor, defaultColor);
        // Padding defaults to 90 degrees of sweep for each character.
        textPadding = ta.getFloat(R.styleable.FloatingActionTextButton_textPadding, 90f);
        // Recycle only after every attribute has been read, because a TypedArray cannot be read
        // once recycled.
        ta.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawText(c);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    // Lays out each character of circleText on its own arc segment around the button.
    private void drawText(Canvas c) {
        Paint paint = new Paint();
        paint.setColor(circleTextColor);
        // Integer division on the view width, so a 112-pixel button gives a text size of 22.
        final float textSize = getWidth() / 5;
        paint.setTextSize(textSize);
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // This is the starting angle in degrees. With padding 90 and four characters it is 90 + 90
        // - 11.25 = 168.75.
        float start = ((textPadding * circleText.length()) / 4)
                + 90 - (textPadding / 8);
        for (int i = 0; i < circleText.length(); i++) {
            Path arc = new Path();
            // Each character i starts at -(start - textPadding*i/2) and sweeps textPadding
            // degrees. With the numbers above, that is -168.75, then -123.75, and so on, 45
            // degrees apart along the top.
            arc.addArc(bounds, -(start - ((textPadding * i)) / 2), textPadding);
            // The offsets move each glyph back along its arc and inward by one text size.
            c.drawTextOnPath(String.valueOf(circleText.charAt(i)), arc,
                    -textSize, textSize, paint);
        }
    }
}

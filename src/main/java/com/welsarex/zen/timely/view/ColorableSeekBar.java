/*
 * A SeekBar that tints its indeterminate drawable, progress drawable and thumb white. Tinting is
 * deferred through PendingRefresh: a layout pass that changed the view requests a refresh, and the
 * next dispatchDraw runs it once before drawing and clears the request. Each constructor loads the
 * thumb drawable and installs a mutated copy of it.
 */
package com.welsarex.zen.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.BackgroundSampler;
import com.welsarex.zen.timely.util.ColorBlend;
import com.welsarex.zen.timely.util.PendingRefresh;
import com.welsarex.zen.timely.util.Refreshable;

public class ColorableSeekBar extends SeekBar implements Refreshable {
  private int[] screenLocation = new int[2];
  private ColorBlend tinter = new ColorBlend();
  private PendingRefresh pendingRefresh = new PendingRefresh(this);
  Drawable thumb;

  public ColorableSeekBar (Context context) {
    super(context);

    // The same drawable resource is loaded in each constructor, and then tintThumb installs a
    // mutated copy.
    thumb = context.getResources().getDrawable(R.drawable.scrubber_thumb_holo);

    tintThumb();
  }

  public ColorableSeekBar (Context context, AttributeSet attrs) {
    super(context, attrs);

    thumb = context.getResources().getDrawable(R.drawable.scrubber_thumb_holo);
    tintThumb();
  }

  public ColorableSeekBar (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    thumb = context.getResources().getDrawable(R.drawable.scrubber_thumb_holo);
    tintThumb();
  }

  public void setSampler (BackgroundSampler sampler) {
  }

  /**
   * Re-applies a white tint to the seek bar's drawables.
   */
  @Override
  public void refresh () {
    getLocationOnScreen(screenLocation);

    tinter.color = Color.WHITE;

    tinter.tint(getIndeterminateDrawable());
    tinter.tint(getProgressDrawable());
    tinter.tint(thumb);
  }

  void tintThumb () {
    // mutate gives this thumb its own state, so tinting it does not change other drawables loaded
    // from the same resource.
    setThumb(thumb.mutate());
  }

  @Override
  protected void dispatchDraw (Canvas canvas) {
    // The refresh runs before the children draw, so the tint applies to this frame.
    pendingRefresh.flush();
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onLayout (boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // Only a changed layout sets the request; an unchanged layout leaves any earlier request in
    // place.
    pendingRefresh.request(changed);
  }
}

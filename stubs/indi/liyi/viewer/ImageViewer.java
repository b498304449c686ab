// Stand-in for indi.liyi.viewer.ImageViewer (the ImageViewer library, not served by any registry): a
// full-screen viewer of a list of images. watch(position) opens it from that image's target rectangle,
// swiping pages through the images, and a tap or cancel() closes it back to the shown image's rectangle.
// The listener is told each status: 1 opening, 3 watching, 4 closing, 0 closed (silence).
package indi.liyi.viewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import indi.liyi.viewer.listener.OnBrowseStatusListener;

/**
 * Opening and closing animate the whole viewer from its top-left corner, between full size and the
 * scale and offset that put it over the current image's target rectangle. When opening, a target
 * without a positive width and height leaves the viewer in place, so it only fades in. Pages are
 * kept in a SparseArray by position as the adapter builds and drops them. The progress view shows
 * while the current page has no drawable; this is checked again on each page change and each
 * setImageDrawable. Each watch call rebuilds the adapter, but only starts the opening animation
 * from the silent status.
 */
public class ImageViewer extends FrameLayout {

    private static final int STATUS_SILENCE = 0;
    private static final int STATUS_OPENING = 1;
    private static final int STATUS_WATCHING = 3;
    private static final int STATUS_BEGIN_CLOSE = 4;
    private static final long DURATION = 250;

    private final ViewPager pager;
    private final SparseArray<Page> pages = new SparseArray<>();
    private List<ViewData> viewData = new ArrayList<>();
    private ImageLoader imageLoader;
    private View progressUI;
    private int status = STATUS_SILENCE;
    private OnBrowseStatusListener onBrowseStatusListener;

    public ImageViewer(Context context) {
        this(context, null);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateProgressUI();
            }
        });
    }

    public ImageViewer overlayStatusBar(boolean overlay) {
        setFitsSystemWindows(!overlay);
        return this;
    }

    public ImageViewer viewData(List<ViewData> viewData) {
        this.viewData = viewData;
        return this;
    }

    public ImageViewer imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * A view shown in the middle while the current image has not loaded; null shows none.
     */
    public ImageViewer loadProgressUI(View progressUI) {
        if (this.progressUI != null) removeView(this.progressUI);
        this.progressUI = progressUI;
        if (progressUI != null) {
            addView(progressUI, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return this;
    }

    /**
     * Shows the image at position, loading every image again. When the viewer is closed, it opens.
     */
    public void watch(int position) {
        pages.clear();
        pager.setAdapter(new Pages());
        pager.setCurrentItem(position, false);
        updateProgressUI();
        if (status != STATUS_SILENCE) return;
        setVisibility(VISIBLE);
        setStatus(STATUS_OPENING);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                toTarget();
                animate().scaleX(1).scaleY(1).translationX(0).translationY(0).alpha(1).setDuration(DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                setStatus(STATUS_WATCHING);
                            }
                        });
                return true;
            }
        });
    }

    /**
     * Closes the viewer back to the rectangle of the shown image.
     */
    public void cancel() {
        if (status != STATUS_WATCHING) return;
        setStatus(STATUS_BEGIN_CLOSE);
        animate().cancel();
        ViewData data = viewData.get(getCurrentPosition());
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        animate().alpha(0).setDuration(DURATION)
                .scaleX(data.getTargetWidth() > 0 ? (float) data.getTargetWidth() / getWidth() : 1)
                .scaleY(data.getTargetHeight() > 0 ? (float) data.getTargetHeight() / getHeight() : 1)
                .translationX(data.getTargetWidth() > 0 ? data.getTargetX() - location[0] : 0)
                .translationY(data.getTargetHeight() > 0 ? data.getTargetY() - location[1] : 0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                        setScaleX(1);
                        setScaleY(1);
                        setTranslationX(0);
                        setTranslationY(0);
                        setAlpha(1);
                        setStatus(STATUS_SILENCE);
                    }
                });
    }

    public int getViewStatus() {
        return status;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public void setOnBrowseStatusListener(OnBrowseStatusListener listener) {
        onBrowseStatusListener = listener;
    }

    private void setStatus(int status) {
        this.status = status;
        if (onBrowseStatusListener != null) onBrowseStatusListener.onBrowseStatus(status);
    }

    /**
     * Places the viewer over the current image's target rectangle, transparent, to open from there.
     */
    private void toTarget() {
        ViewData data = viewData.get(getCurrentPosition());
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        setAlpha(0);
        if (data.getTargetWidth() > 0 && data.getTargetHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            setScaleX((float) data.getTargetWidth() / getWidth());
            setScaleY((float) data.getTargetHeight() / getHeight());
            setTranslationX(data.getTargetX() - location[0]);
            setTranslationY(data.getTargetY() - location[1]);
        }
    }

    private void updateProgressUI() {
        if (progressUI == null) return;
        Page page = pages.get(getCurrentPosition());
        progressUI.setVisibility(page != null && page.getDrawable() != null ? GONE : VISIBLE);
    }

    private class Page extends ImageView implements ImageLoader.LoadCallback {
        Page(Context context) {
            super(context);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            updateProgressUI();
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return viewData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page page = new Page(container.getContext());
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            container.addView(page);
            pages.put(position, page);
            imageLoader.displayImage(viewData.get(position).getImageSrc(), page, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }
    }
}

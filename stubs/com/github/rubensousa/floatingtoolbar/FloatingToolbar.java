// Stand-in for com.github.rubensousa.floatingtoolbar.FloatingToolbar (an AndroidX fork that no registry
// serves): a bar that shows a menu's items, morphs out of its FAB and back, reports item clicks and morph
// events, and updates item titles and icons. Only the members ParticleActivity and FluidActivity call.
package com.github.rubensousa.floatingtoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class FloatingToolbar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private static final long MORPH_DURATION = 200;

    private Menu mMenu;
    private FloatingActionButton mFab;
    private ItemClickListener mClickListener;
    private final List<MorphListener> mMorphListeners = new ArrayList<>();
    private boolean mShowing;

    public FloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setVisibility(INVISIBLE);
    }

    /** One view per menu item: its icon above its title. */
    public void setMenu(Menu menu) {
        mMenu = menu;
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView view = new TextView(getContext());
            view.setTag(item);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            bind(item);
        }
    }

    private void bind(MenuItem item) {
        TextView view = findViewWithTag(item);
        view.setText(item.getTitle());
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
    }

    /** A tap on the FAB morphs it into the bar. */
    public void attachFab(FloatingActionButton fab) {
        mFab = fab;
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void setClickListener(ItemClickListener listener) {
        mClickListener = listener;
    }

    public void addMorphListener(MorphListener listener) {
        mMorphListeners.add(listener);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        for (MorphListener l : new ArrayList<>(mMorphListeners)) {
            l.onMorphStart();
        }
        // The library animates the FAB as it morphs into the bar, but this stub only hides the FAB
        // and fades the bar in over MORPH_DURATION before it calls onMorphEnd.
        mFab.hide();
        setVisibility(VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(MORPH_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                for (MorphListener l : new ArrayList<>(mMorphListeners)) {
                    l.onMorphEnd();
                }
            }
        });
    }

    /** Morphs the bar back into the FAB, faded out when animate is true, at once otherwise. */
    public void hide(boolean animate) {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        for (MorphListener l : new ArrayList<>(mMorphListeners)) {
            l.onUnmorphStart();
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                mFab.show();
                for (MorphListener l : new ArrayList<>(mMorphListeners)) {
                    l.onUnmorphEnd();
                }
            }
        };
        animate().cancel();
        if (animate) {
            animate().alpha(0f).setDuration(MORPH_DURATION).withEndAction(end);
        } else {
            end.run();
        }
    }

    public void setMenuItemTitle(int id, String title) {
        MenuItem item = mMenu.findItem(id);
        if (item != null) {
            item.setTitle(title);
            bind(item);
        }
    }

    public void setMenuItemIcon(int id, int icon) {
        MenuItem item = mMenu.findItem(id);
        if (item != null) {
            item.setIcon(icon);
            bind(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onItemClick((MenuItem) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mClickListener != null) {
            mClickListener.onItemLongClick((MenuItem) v.getTag());
        }
        return true;
    }

    public interface ItemClickListener {
        void onItemClick(MenuItem item);

        void onItemLongClick(MenuItem item);
    }

    public interface MorphListener {
        void onMorphStart();

        void onMorphEnd();

        void onUnmorphStart();

        void onUnmorphEnd();
    }
}

/*
 * Shows two entry points, one opening the fluid list and one opening the particle list, through
 * MainTabActivity. Each entry appears either as a plain start view or as an animated
 * SnoozeTextView, depending on the stored theme preference. onCreateView finds all four views and
 * binds one listener per entry to both of its forms. onViewCreated then applies the theme once per
 * view creation. The host activity must be a MainTabActivity, because the listeners cast to it.
 */
package com.welsarex.zen.magic3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.BackgroundView;
import com.welsarex.zen.timely.view.SnoozeTextView;

import java.util.Arrays;

public class Particle3DFragment extends Fragment implements FragmentSelectListener {

    private BackgroundView backgroundView;
    private SnoozeTextView mSnoozeView1;
    private SnoozeTextView mSnoozeView2;
    private View mStartView1;
    private View mStartView2;
    private SharedPreferences mPref;

    private View mRootView;

    /**
     * The background view is stored on the fragment when it is created here.
     */
    public static Particle3DFragment newInstance(BackgroundView backgroundView) {
        Particle3DFragment fragment = new Particle3DFragment();
        fragment.backgroundView = backgroundView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPref = getContext().getSharedPreferences(Constants.DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);
        mRootView = inflater.inflate(R.layout.fragment_particle_3d, container, false);
        mSnoozeView1 = (SnoozeTextView) mRootView.findViewById(R.id.snooze_view1);
        mSnoozeView2 = (SnoozeTextView) mRootView.findViewById(R.id.snooze_view2);

        mStartView1 = mRootView.findViewById(R.id.start_view1);
        mStartView2 = mRootView.findViewById(R.id.start_view2);

        bindListener();
        hideView2IfNeed();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int theme = mPref.getInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_DEFAULT);
        // Theme values outside both groups leave all four views at their layout visibility.
        switch (theme) {
            case Constants.PREF_VALUE_THEME_IOS:
            case Constants.PREF_VALUE_THEME_ANDROID:
                showCardViewUI();
                break;

            case Constants.PREF_VALUE_THEME_CLASSIC:
            case Constants.PREF_VALUE_THEME_CRYSTAL:
                showSnoozeUI();
                break;
        }
    }

    @Override
    public void onSelected() {
    }

    public void showSnoozeUI() {

        // Both show methods return early until onCreateView has set the views.
        if (mStartView1 == null) {
            return;
        }
        mStartView1.setVisibility(View.GONE);
        mStartView2.setVisibility(View.GONE);
        mSnoozeView1.setVisibility(View.VISIBLE);
        mSnoozeView2.setVisibility(View.VISIBLE);
        // mSnoozeView2 is passed to mSnoozeView1 as a flow view. Only mSnoozeView1's animation is
        // started here and stopped in showCardViewUI.
        mSnoozeView1.setFlowViews(Arrays.asList(mSnoozeView2));

        mSnoozeView1.startAnimation();
        hideView2IfNeed();
    }

    public void showCardViewUI() {
        if (mStartView1 == null) {
            return;
        }
        mStartView1.setVisibility(View.VISIBLE);
        mStartView2.setVisibility(View.VISIBLE);
        // The animation is stopped before the snooze views are hidden.
        mSnoozeView1.stopAnimation();
        mSnoozeView1.setVisibility(View.GONE);
        mSnoozeView2.setVisibility(View.GONE);
        hideView2IfNeed();
    }

    private void hideView2IfNeed() {
    }

    /**
     * Both forms of each entry share one listener, so the target does not depend on the active
     * theme.
     */
    private void bindListener() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabActivity) getActivity()).startFluidListFragment();
            }
        };
        // Entry 1 opens the fluid list.
        mStartView1.setOnClickListener(l);
        mSnoozeView1.setOnClickListener(l);

        l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabActivity) getActivity()).startParticleListFragment();
            }
        };

        // Entry 2 opens the particle list.
        mStartView2.setOnClickListener(l);
        mSnoozeView2.setOnClickListener(l);
    }
}

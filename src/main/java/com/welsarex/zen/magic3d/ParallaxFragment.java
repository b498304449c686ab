/*
 * Offers an entry to MotionActivity in one of two forms, chosen by the stored theme preference: a
 * plain start view, or an animated SnoozeButtonView. The button's colors are sampled from the
 * BackgroundView handed to newInstance. onCreateView reads preferences, wires the sampler and
 * binds one click listener to both views. onResume re-reads the theme on every resume, so a theme
 * changed elsewhere is applied on return.
 */
package com.welsarex.zen.magic3d;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welsarex.zen.magic3d.motion.MotionActivity;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.BackgroundView;
import com.welsarex.zen.timely.background.SamplerImpl;
import com.welsarex.zen.timely.view.SnoozeButtonView;

public class ParallaxFragment extends Fragment implements FragmentSelectListener {
    private View mStartView1;
    private SharedPreferences mPref;

    private BackgroundView backgroundView;

    private SnoozeButtonView mSnoozeButtonView;

    /**
     * The view is stored directly on the fragment; onCreateView hands it to the color sampler.
     */
    public static ParallaxFragment newInstance(BackgroundView backgroundView) {
        ParallaxFragment fragment = new ParallaxFragment();
        fragment.backgroundView = backgroundView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPref = getContext().getSharedPreferences(Constants.DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);
        View root = inflater.inflate(R.layout.fragment_parallax, container, false);
        mSnoozeButtonView = (SnoozeButtonView) root.findViewById(R.id.mSnoozeButtonView);
        SamplerImpl sampler = new SamplerImpl();
        sampler.setBackgroundView(backgroundView);
        mSnoozeButtonView.setColorSampler(sampler);

        mStartView1 = root.findViewById(R.id.start_view1);

        bindListener();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onResume() {
        super.onResume();
        int theme = mPref.getInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_DEFAULT);
        // A theme value not in either group leaves both views at their layout visibility.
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

    public void showSnoozeUI() {

        // Guards calls made before onCreateView has found the views.
        if (mStartView1 == null) {
            return;
        }
        mStartView1.setVisibility(View.GONE);
        mSnoozeButtonView.setVisibility(View.VISIBLE);

        mSnoozeButtonView.startAnimation();
    }

    public void showCardViewUI() {
        if (mStartView1 == null) {
            return;
        }
        // The animation is stopped before the button is hidden, so it does not keep running while
        // gone.
        mSnoozeButtonView.stopAnimation();
        mSnoozeButtonView.setVisibility(View.GONE);
        mStartView1.setVisibility(View.VISIBLE);
    }

    private void bindListener() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MotionActivity.class);
                // MotionActivity is launched for result with MainTabActivity's
                // MOTION_REQUEST_CODE.
                startActivityForResult(intent, MainTabActivity.MOTION_REQUEST_CODE);
            }
        };
        mStartView1.setOnClickListener(l);
        mSnoozeButtonView.setOnClickListener(l);
    }
}

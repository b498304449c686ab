/*
 * Fragment whose start views and SnoozeTextViews launch the fluid and particle screens.
 * onCreateView opens the preferences, binds the views, hides the first pair and attaches click
 * listeners. onResume then reads the saved theme and shows either the start views or the snooze
 * views. Each numbered pair shares one listener, so either style opens the same screen, and the
 * third pair gets no listener.
 */
package com.welsarex.zen.magic3d;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradanex.FluidActivity;
import com.jaltevo.ParticleActivity;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.view.SnoozeTextView;

public class FluidFragment extends Fragment implements FragmentSelectListener {

    /**
     * Opened in onCreateView, which runs before onResume reads the theme from it.
     */
    private SharedPreferences mPref;
    private View mStartView1;
    private View mStartView2;
    private View mStartView3;
    private SnoozeTextView mSnoozeView1;
    private SnoozeTextView mSnoozeView2;
    private SnoozeTextView mSnoozeView3;

    public static FluidFragment newInstance() {
        return new FluidFragment();
    }

    public FluidFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mPref = getContext().getSharedPreferences(Constants.DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.fragment_fluid, container, false);

        mStartView1 = view.findViewById(R.id.start_view1);
        mStartView2 = view.findViewById(R.id.start_view2);
        mStartView3 = view.findViewById(R.id.start_view3);
        mSnoozeView1 = (SnoozeTextView) view.findViewById(R.id.snooze_view1);
        mSnoozeView2 = (SnoozeTextView) view.findViewById(R.id.snooze_view2);
        mSnoozeView3 = (SnoozeTextView) view.findViewById(R.id.snooze_view3);
        // These start hidden, but onResume's theme switch makes one of them visible again.
        mStartView1.setVisibility(View.GONE);
        mSnoozeView1.setVisibility(View.GONE);

        bindListener();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The iOS and Android codes show the start views, and the classic and crystal codes show
        // the snooze views. A missing theme falls back to classic. Any other stored value leaves
        // visibility as onCreateView set it.
        int theme = mPref.getInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_DEFAULT);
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
        // Both show methods return here if called before onCreateView has bound the views.
        if (mStartView1 == null) return;
        mStartView1.setVisibility(View.GONE);
        mStartView2.setVisibility(View.GONE);
        // The third view of each kind is hidden in the opposite mode but never made visible by
        // either method.
        mStartView3.setVisibility(View.GONE);
        mSnoozeView1.setVisibility(View.VISIBLE);
        mSnoozeView2.setVisibility(View.VISIBLE);

        if (YHUtils.isHuaweiChannel(getContext()) && YHUtils.isCurrentChannelOpened(getContext())) {
            YHUtils.isAdvanceApp(getContext());
        }
    }

    public void showCardViewUI() {
        if (mStartView1 == null) return;
        mSnoozeView1.setVisibility(View.GONE);
        mSnoozeView2.setVisibility(View.GONE);
        mSnoozeView3.setVisibility(View.GONE);
        mStartView1.setVisibility(View.VISIBLE);
        mStartView2.setVisibility(View.VISIBLE);
        if (YHUtils.isHuaweiChannel(getContext()) && YHUtils.isCurrentChannelOpened(getContext())) {
            YHUtils.isAdvanceApp(getContext());
        }
    }

    private void bindListener() {
        View.OnClickListener l1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FluidActivity.class);
                // Launched for a result with request code 1024.
                startActivityForResult(intent, 1024);
            }
        };
        mStartView1.setOnClickListener(l1);
        mSnoozeView1.setOnClickListener(l1);

        View.OnClickListener l2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ParticleActivity.class);
                // The particle screen receives "flas" under the "particleType" extra, and no
                // result is requested.
                intent.putExtra("particleType", "flas");
                startActivity(intent);
            }
        };
        mStartView2.setOnClickListener(l2);
        mSnoozeView2.setOnClickListener(l2);

    }

}

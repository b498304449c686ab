/*
 * Shows three particle entries, each drawn in two variants: a start view and a SnoozeTextView.
 * onCreateView inflates the layout, caches all six views and binds the click handlers.
 * onViewCreated then reads the stored theme from the shared preferences and shows one variant set
 * while hiding the other. Both variants of an entry share one listener, so either one launches
 * ParticleActivity with the same particleType extra. showSnoozeUI and showCardViewUI are public
 * and can also switch the variant set after the view exists.
 */
package com.welsarex.zen.magic3d;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltevo.ParticleActivity;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.BackgroundView;
import com.welsarex.zen.timely.view.SnoozeTextView;

public class ParticleLinearFragment extends Fragment implements FragmentSelectListener {

    private View mRootView;
    private SharedPreferences mPref;

    /**
     * Snooze-style and start-style views for the same three entries; view N of each set launches
     * the same particle type.
     */
    private SnoozeTextView mSnoozeView1;
    private SnoozeTextView mSnoozeView2;
    private SnoozeTextView mSnoozeView3;

    private View mStartView1;
    private View mStartView2;
    private View mStartView3;

    public static ParticleLinearFragment newInstance(BackgroundView backgroundView) {
        return new ParticleLinearFragment();
    }

    public ParticleLinearFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Opened here because onViewCreated reads the theme from it, relying on the lifecycle
        // calling onCreateView first.
        mPref = getContext().getSharedPreferences(Constants.DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);

        mRootView = inflater.inflate(R.layout.fragment_particle_linear, container, false);
        mSnoozeView1 = mRootView.findViewById(R.id.snooze_view1);
        mSnoozeView2 = mRootView.findViewById(R.id.snooze_view2);
        mSnoozeView3 = mRootView.findViewById(R.id.snooze_view3);

        mStartView1 = mRootView.findViewById(R.id.start_view1);
        mStartView2 = mRootView.findViewById(R.id.start_view2);
        mStartView3 = mRootView.findViewById(R.id.start_view3);

        // Bound right after the six lookups, because bindListener dereferences every one of them.
        bindListener();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // IOS and ANDROID themes show the start views, and CLASSIC and CRYSTAL show the snooze
        // views. Any other stored value changes nothing and leaves the visibility the layout
        // declares.
        int theme = mPref.getInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_DEFAULT);
        if (theme == Constants.PREF_VALUE_THEME_IOS || theme == Constants.PREF_VALUE_THEME_ANDROID) {
            showCardViewUI();
        } else if (theme == Constants.PREF_VALUE_THEME_CLASSIC || theme == Constants.PREF_VALUE_THEME_CRYSTAL) {
            showSnoozeUI();
        }
    }

    /**
     * Required by FragmentSelectListener; selecting this fragment triggers no work.
     */
    @Override
    public void onSelected() {

    }

    public void showSnoozeUI() {
        // All six views are assigned together in onCreateView, so a null mStartView1 means the
        // view has not been created yet and there is nothing to toggle.
        if (mStartView1 == null) {
            return;
        }
        mStartView1.setVisibility(View.GONE);
        mStartView2.setVisibility(View.GONE);
        mStartView3.setVisibility(View.GONE);

        mSnoozeView1.setVisibility(View.VISIBLE);
        mSnoozeView2.setVisibility(View.VISIBLE);
        mSnoozeView3.setVisibility(View.VISIBLE);
    }

    public void showCardViewUI() {
        if (mStartView1 == null) {
            return;
        }
        mStartView1.setVisibility(View.VISIBLE);
        mStartView2.setVisibility(View.VISIBLE);
        mStartView3.setVisibility(View.VISIBLE);

        mSnoozeView1.setVisibility(View.GONE);
        mSnoozeView2.setVisibility(View.GONE);
        mSnoozeView3.setVisibility(View.GONE);
    }

    /**
     * Builds one listener per entry and attaches it to both the start view and the snooze view of
     * that entry, so switching themes never changes what a tap opens. Entry 1 sends "bigbang",
     * entry 2 sends "triplea" and entry 3 sends "neoarthd" as the particleType extra.
     */
    private void bindListener() {
        {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ParticleActivity.class);
                    intent.putExtra("particleType", "bigbang");
                    startActivity(intent);
                }
            };
            mStartView1.setOnClickListener(clickListener);
            mSnoozeView1.setOnClickListener(clickListener);
        }

        {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ParticleActivity.class);
                    intent.putExtra("particleType", "triplea");
                    startActivity(intent);
                }
            };
            mStartView2.setOnClickListener(clickListener);
            mSnoozeView2.setOnClickListener(clickListener);
        }

        {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ParticleActivity.class);
                    intent.putExtra("particleType", "neoarthd");
                    startActivity(intent);
                }
            };
            mStartView3.setOnClickListener(clickListener);
            mSnoozeView3.setOnClickListener(clickListener);
        }
    }
}

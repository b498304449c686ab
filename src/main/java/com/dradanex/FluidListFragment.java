/*
 * Hosts the two preset lists as pages of a ViewPager driven by a TabLayout: page 0 holds the
 * user's presets and page 1 the built-in ones. Before the pager is set up, it loads Preset.List
 * from the app assets and builds the FluidResMap icon table; both are static and both are read by
 * the child pages. The chosen tab is saved under "fluidListTabPosition" and restored when the view
 * is created. The back button asks MainTabActivity to pop its back stack.
 */
package com.dradanex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welsarex.zen.framework.ui.dialog.MySpinnerDialog;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.magic3d.MainTabActivity;
import com.welsarex.zen.miniparticle.R;

public class FluidListFragment extends Fragment implements View.OnClickListener{

    private View mRootView;
    private ImageButton button_backspace;
    private TabLayout tab_layout;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private SharedPreferences mDefaultPreferences;
    private int currentTabPosition;
    /**
     * Kept so that getItem hands back the same child instance each time the pager asks for page 0,
     * and the same for page 1 below.
     */
    private FluidListChild1Fragment fluidListChild1Fragment;
    private FluidListChild2Fragment fluidListChild2Fragment;

    public FluidListFragment() {
    }

    public static FluidListFragment newInstance() {
        return new FluidListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fluid_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        button_backspace = (ImageButton) view.findViewById(R.id.button_backspace);
        tab_layout = view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.tab_content);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Must run before FluidResMap.install, which walks Preset.List to build its icon table.
        Preset.init(getActivity().getAssets());
        FluidResMap.install();

        MySpinnerDialog progressDialog =  MySpinnerDialog.show(getContext());
        SafeHandler mSafeHandler = new SafeHandler(this);
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 150);

        bindListener();
        // Defaults to 1, so the built-in list shows the first time, before any tab has been
        // picked.
        currentTabPosition = mDefaultPreferences.getInt("fluidListTabPosition", 1);
        mViewPager.setCurrentItem(currentTabPosition);
        progressDialog.dismiss();
    }


    private void bindListener() {
        mViewPager.setAdapter(mSectionsPagerAdapter);
        button_backspace.setOnClickListener(this);
        // setupWithViewPager fills the tabs from getPageTitle; the next two lines clear its tab
        // listener and replace it with one that also saves the position.
        tab_layout.setupWithViewPager(mViewPager);
        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int index = tab.getPosition();
                // With the default listener cleared, this call is what makes a tapped tab switch
                // the page.
                mViewPager.setCurrentItem(index, true);
                currentTabPosition = index;
                // Saved on each selection so the next visit reopens the same tab.
                mDefaultPreferences.edit().putInt("fluidListTabPosition", currentTabPosition).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        if (view == button_backspace) {
            ((MainTabActivity) getActivity()).popBackStack();
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 are the only pages, matching getCount; any other position returns
            // null.
            switch (position) {
                case 0:
                    if (fluidListChild1Fragment == null) {
                        fluidListChild1Fragment = FluidListChild1Fragment.newInstance();
                    }
                    return fluidListChild1Fragment;
                case 1:
                    if (fluidListChild2Fragment == null) {
                        fluidListChild2Fragment = FluidListChild2Fragment.newInstance();
                    }
                    return fluidListChild2Fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Tab titles for pages 0 and 1.
                    return "我的创作";
                case 1:
                    return "系统内置";
            }
            return null;
        }
    }
}

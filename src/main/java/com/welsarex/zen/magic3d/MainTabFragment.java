/*
 * Builds the main tab screen: a toolbar set as the activity's action bar, a three-page ViewPager
 * linked to a TabLayout, and a logo text view. The adapter creates the three page fragments lazily
 * and keeps them in fields, so later theme calls and page selection reach the same instances.
 * Pager scroll offsets are mapped onto the shared BackgroundView passed into newInstance, and each
 * selected page is notified through FragmentSelectListener.onSelected. The setTo*Theme methods
 * recolour that background and then update whichever page fragments already exist.
 */
package com.welsarex.zen.magic3d;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.timely.background.BackgroundView;

public class MainTabFragment extends Fragment {
    public static final String TAG = "MainTabFragment";

    /**
     * The adapter count, the offscreen limit and the scroll-to-background mapping all use this
     * value, so changing it means the switches in getItem and getPageTitle and the scroll mapping
     * must change to match.
     */
    public static final int TOTAL_PAGE = 3;

    private View mRootView;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    private int currentTabPosition = 0;

    /**
     * Filled lazily by SectionsPagerAdapter.getItem and null until the pager first asks for that
     * page, which is why each theme method checks these fields before use.
     */
    private Particle3DFragment mParticle3DFragment;
    private ParallaxFragment mParallaxFragment;
    private MeFragment mMeFragment;

    private TextView mLogoText;

    private BackgroundView mBackgroundView;

    /**
     * The view is stored directly in a field, and the page fragments get the same instance through
     * getBackgroundView().
     */
    public static MainTabFragment newInstance(BackgroundView backgroundView) {
        MainTabFragment fragment = new MainTabFragment();
        fragment.mBackgroundView = backgroundView;
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set this true if your fragment has menu options.
        setHasOptionsMenu(true);

        mRootView = inflater.inflate(R.layout.fragment_main_tab, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast requires the host activity to be an AppCompatActivity. The toolbar becomes its
        // action bar, and the title is cleared.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.getSupportActionBar().setTitle("");

        mViewPager = (ViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(mViewPager);
        // Removes the listener that setupWithViewPager installed. The replacement below switches
        // the page with smooth scrolling and also records the position.
        tabs.clearOnTabSelectedListeners();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position, true);
                currentTabPosition = position;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With three pages, a limit of three keeps every page alive once created, so their views
        // are not destroyed while the user swipes.
        mViewPager.setOffscreenPageLimit(TOTAL_PAGE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Maps pager scrolling to background scrolling. On pages 0 and 1 the position and
                // offset pass straight through; for example, position 0 at offset 0.25 gives (0,
                // 0.25). On the last page, position 2, the call becomes (1, 1 - offset), so an
                // offset of 0 gives (1, 1.0), the end of the scroll from page 1 to page 2.
                if (position < TOTAL_PAGE - 1) {
                    mBackgroundView.onPageScrolled(position, positionOffset);
                } else if (position == TOTAL_PAGE - 1) {
                    mBackgroundView.onPageScrolled(1, 1- positionOffset);
                } else if (position == TOTAL_PAGE) {
                    mBackgroundView.onPageScrolled(0, 1- positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the cached instance here, so onSelected reaches the fragment the
                // pager shows. The cast requires every page fragment to implement
                // FragmentSelectListener.
                FragmentSelectListener fragment = (FragmentSelectListener) mSectionsPagerAdapter.getItem(position);
                Log.d(TAG, "onPageSelected: position " + position + " fragment " + fragment);
                if (fragment != null) {
                    fragment.onSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLogoText = view.findViewById(R.id.logo_text);
    }

    public BackgroundView getBackgroundView() {
        return mBackgroundView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_tab, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both menu items open list activities directly; any other item goes to the default
        // handling.
        if (item.getItemId() == R.id.item_video) {
            startActivity(new Intent(getActivity(),
                    VideoListActivity.class));
            return true;
        } else if (item.getItemId() == R.id.item_screenshot) {
            startActivity(new Intent(getActivity(),
                    ScreenshotListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setToCrystalTheme() {
        // Each theme call first recolours the shared background and then switches the page UIs.
        // Crystal and classic use the snooze UI, android and iOS use the card view UI, and the Me
        // page re-reads its row backgrounds.
        mBackgroundView.setThemeColors(Constants.PREF_VALUE_THEME_CRYSTAL);

        if (mParticle3DFragment != null) {
            mParticle3DFragment.showSnoozeUI();
        }
        if (mParallaxFragment != null) {
            mParallaxFragment.showSnoozeUI();
        }
        if (mMeFragment != null) {
            mMeFragment.updateBackground();
        }
    }

    public void setToClassicTheme() {
        mBackgroundView.setThemeColors(Constants.PREF_VALUE_THEME_CLASSIC);

        if (mParticle3DFragment != null) {
            mParticle3DFragment.showSnoozeUI();
        }
        if (mParallaxFragment != null) {
            mParallaxFragment.showSnoozeUI();
        }
        if (mMeFragment != null) {
            mMeFragment.updateBackground();
        }
    }

    public void setToAndroidTheme() {
        mBackgroundView.setThemeColors(Constants.PREF_VALUE_THEME_ANDROID);

        if (mParticle3DFragment != null) {
            mParticle3DFragment.showCardViewUI();
        }
        if (mParallaxFragment != null) {
            mParallaxFragment.showCardViewUI();
        }
        if (mMeFragment != null) {
            mMeFragment.updateBackground();
        }
    }

    public void setToIOSTheme() {
        mBackgroundView.setThemeColors(Constants.PREF_VALUE_THEME_IOS);

        if (mParticle3DFragment != null) {
            mParticle3DFragment.showCardViewUI();
        }
        if (mParallaxFragment != null) {
            mParallaxFragment.showCardViewUI();
        }
        if (mMeFragment != null) {
            mMeFragment.updateBackground();
        }
    }

    /**
     * Only valid after onViewCreated, because mLogoText is assigned there.
     */
    public void setLogoText(String text) {
        mLogoText.setText(text);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each case creates its fragment once and returns the stored instance afterwards;
            // positions outside 0 to 2 return null.
            switch (position) {
                case 0:
                    if (mParticle3DFragment == null) {
                        mParticle3DFragment = Particle3DFragment.newInstance(getBackgroundView());
                    }
                    return mParticle3DFragment;
                case 1:
                    if (mParallaxFragment == null) {
                        mParallaxFragment = ParallaxFragment.newInstance(getBackgroundView());
                    }
                    return mParallaxFragment;
                case 2:
                    if (mMeFragment == null) {
                        mMeFragment = MeFragment.newInstance();
                    }
                    return mMeFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return TOTAL_PAGE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "触控";
                case 1:
                    return "非触控";
                case 2:
                    return "我";
            }
            return null;
        }
    }
}

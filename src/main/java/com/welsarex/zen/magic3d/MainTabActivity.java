/*
 * Hosts the app's main screen. onCreate sets an immersive, translucent window, resets the shared
 * BackgroundView and places a MainTabFragment built around that view in the fragment container.
 * The start*Fragment methods push list screens over it on the back stack, and onBackPressed pops
 * them before it offers the exit dialog. Theme calls are forwarded to the main tab fragment, and
 * the last touch-down position is kept for getTouchPoint. Purchase prompts come from three places:
 * the load count in onCreate, the static handlePayResult flag checked in onResume, and the unlock
 * result code in onActivityResult.
 */
package com.welsarex.zen.magic3d;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradanex.FluidListFragment;
import com.dradanex.SelectTemplateFragment;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.welsarex.zen.ad.AdRender;
import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.share.MagicAppShare;
import com.welsarex.zen.timely.background.BackgroundView;

public class MainTabActivity extends RequestPermissionActivity {
    public static final String TAG = "MainTabActivity";
    /**
     * Ad render handed to the exit dialog; reloadNative() resets it to null.
     */
    private AdRender mAdRenderCache;
    FrameLayout mFragmentContainer;
    FragmentManager mFragmentManager;
    /**
     * Static, so other classes can read the count fetched in onCreate, and it keeps its value
     * across activity instances within the process.
     */
    public static int appLoadCount;

    /**
     * Result code a child activity returns to ask for the payment dialog; onActivityResult checks
     * for it.
     */
    public static final int MOTION_RESULT_CODE_UNLOCK = 1023;
    public static final int MOTION_REQUEST_CODE = 1024;

    private MainTabFragment mMainTabFragment;

    private MagicAppShare mAppShare;

    private BackgroundView mBackgroundView;

    /**
     * Static flag set outside this class; onResume consumes it once and shows the pay result
     * dialog.
     */
    public static boolean handlePayResult;

    public static int showAdFlag;

    /**
     * A single instance updated in place on each touch down, so anyone holding the Point returned
     * by getTouchPoint also sees later presses.
     */
    private Point touchPoint = new Point();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_main_tab);

        mBackgroundView = findViewById(R.id.background);
        mBackgroundView.resetAll();

        mFragmentContainer = findViewById(R.id.fragment_container);

        mFragmentManager = getSupportFragmentManager();

        // The fragment receives the same BackgroundView instance and drives it from pager
        // scrolling.
        mMainTabFragment = MainTabFragment.newInstance(mBackgroundView);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, mMainTabFragment);
        transaction.commit();

        mAppShare = new MagicAppShare(this);

        if (YHUtils.isAdvanceApp(this)) {
            YHUtils.hideAllAd();
        }

        appLoadCount = YHUtils.getAppLoadCount(this, false);
        // The prompt is tied to specific launches. Counts 4, 8, 12 and 16 may show it, and any
        // other count skips it; for example, a count of 5 falls straight through to
        // reloadNative().
        if (appLoadCount == 4 || appLoadCount == 8 || appLoadCount == 12 || appLoadCount == 16) {
            if (YHUtils.isAdvanceApp(this)) {
                // Returning here skips reloadNative(), but mAdRenderCache is still null at this
                // point, so the state is the same.
                return;
            }
            if (YHUtils.isSupportPay(this)) {
                SafeHandler safeHandler = new SafeHandler(this);
                // Reached only when the app is not advanced and pay is supported; the dialog opens
                // about one second after onCreate.
                safeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PayAmountChooseDialog(MainTabActivity.this).show();
                    }
                }, 1000);
            }
        }

        reloadNative();
    }

    public void startParticleListFragment() {
        ParticleListFragment fragment = ParticleListFragment.newInstance();

        // The transaction replaces the main tab fragment and is added to the back stack, so Back
        // or popBackStack() restores the main tab and plays the pop animations on the way back.
        mFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void startFluidListFragment() {
        FluidListFragment fragment = FluidListFragment.newInstance();

        mFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void startSelectCreateTemplateFragment() {
        SelectTemplateFragment fragment = SelectTemplateFragment.newInstance();

        mFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pops the newest list fragment pushed by one of the start methods; with an empty stack
     * nothing changes.
     */
    public void popBackStack() {
        mFragmentManager.popBackStack();
    }

    public void reloadNative() {
        mAdRenderCache = null;
    }

    public MagicAppShare getAppShare() {
        return mAppShare;
    }

    public BackgroundView getBackgroundView() {
        return mBackgroundView;
    }

    public void setToCrystalTheme() {
        if (mMainTabFragment != null) {
            mMainTabFragment.setToCrystalTheme();
        }
    }

    public void setToClassicTheme() {
        if (mMainTabFragment != null) {
            mMainTabFragment.setToClassicTheme();
        }
    }

    public void setToAndroidTheme() {
        if (mMainTabFragment != null) {
            mMainTabFragment.setToAndroidTheme();
        }
    }

    public void setToIOSTheme() {
        if (mMainTabFragment != null) {
            mMainTabFragment.setToIOSTheme();
        }
    }

    public Point getTouchPoint() {
        return touchPoint;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press position is kept; moves and releases leave touchPoint unchanged. The
        // values are raw screen coordinates, truncated to int.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
        }
        // The point is recorded before normal dispatch, so it is already current when views handle
        // the same event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // List screens come off the stack first, so the exit dialog only appears from the main tab
        // itself.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack();
        } else {
            ExitDialog dialog = new ExitDialog(this, mAdRenderCache);
            dialog.show();
        }
    }

    long mExitTime = 0;

    @Override
    public void onResume() {
        super.onResume();

        if (YHUtils.isAdvanceApp(this)) {
            if (mMainTabFragment != null) {
                mMainTabFragment.setLogoText(getString(R.string.app_name) + " Pro");
            }
        }

        if (handlePayResult) {
            // The flag is cleared before the dialog is shown, so returning to this activity again
            // does not show the dialog a second time.
            handlePayResult = false;

            PayResultDialog dialog = new PayResultDialog(MainTabActivity.this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            // Avoids showing a dialog on an activity that is already finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, so any activity started for a result that returns 1023 opens
        // the payment dialog; MeFragment's MotionActivity launch is one such start.
        if (resultCode == MOTION_RESULT_CODE_UNLOCK) {
            new PayAmountChooseDialog(this).show();
        }
    }
}

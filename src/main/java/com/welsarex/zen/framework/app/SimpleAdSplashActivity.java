package com.welsarex.zen.framework.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.WaitForRunTask;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简化广告模版
 * 1 长耗时的初始化工作放在非Activity组件中. 可以重写 {@link SimpleAdSplashActivity#getPermissionList} 来获取权限列表。
 * 2 把 R.layout.activity_simple_ad_splash layout拷贝一份进行自定义
 * 3 修改nextActivity 跳转方法
 * 4 隐私政策链接修改
 */
public abstract class SimpleAdSplashActivity extends RequestPermissionActivity {

    public static final String TAG = "splashActivity@@@";
    public static String COPYRIGHT_TEXT = "";
    public static long MIN_DELAY_MILLIS = 150;//至少显示这么长时间的开屏
    protected TextView copyright;
    protected RelativeLayout logo_container;
    protected FrameLayout splash_fragment_container;
    private long loadTimeStart;
    /**
     * True between onPause and onResume; next() reads it to decide whether to open the next
     * screen.
     */
    private boolean pausing;
    private final String DEFAULT_USER_AGREEMENT_URL = "https://legal.example/user_agreement.html";
    private String DEFAULT_PRIVACY_POLICY_URL = "https://legal.example/default_privacy_policy.html?p0=app&p1=0003";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the minimum display time counts from the very start of
        // creation.
        loadTimeStart = System.currentTimeMillis();
        Log.e(TAG, "load config start...");
        super.onCreate(savedInstanceState);
        // getAppLoadCount is called with true only here, and is skipped while isExitOnFinish() is
        // true; delay() later calls it with false and waits 1000 ms when it returns 1.
        if (!((YHApplication) getApplication()).isExitOnFinish()) {
            YHUtils.getAppLoadCount(this, true);
        }
        setContentView(R.layout.activity_simple_ad_splash);
        splash_fragment_container = findViewById(R.id.splash_fragment_container);
        copyright = findViewById(R.id.copyright);
        logo_container = findViewById(R.id.native_container);
        YHUtils.isLOrHigher();
        YHUtils.checkAgreePrivacyPolicy(this, getString(R.string.app_name), getUserAgreementUrl(), getDefaultPrivacyPolicyUrl(), getStyleType(), new Runnable() {
            @Override
            public void run() {
                checkAndRequestPermission(new RequestPermissionActivity.OnPermissionResult() {
                    @Override
                    public void granted() {
                        waitConfigLoad(true);
                    }

                    @Override
                    public void denied() {
                        waitConfigLoad(false);
                    }
                }, getPermissionList());
            }
        }, new Runnable() {
            @Override
            public void run() {
                waitConfigLoad(false);
            }
        });

    }

    private void waitConfigLoad(boolean hasGrantPermission) {
        if (YHUtils.isAdvanceApp(this)) {
            YHUtils.hideAllAd();
            next();
            return;
        }
        YHApplication application = (YHApplication) getApplication();
        //加载广告数据
        application.loadAdConfig();
        // While waitCondition is true, the ad is not yet initialised; the wait ends after
        // INIT_TIMEOUT at the latest. delay() gives 1000 ms when the load count is 1, and 100 ms
        // otherwise.
        new WaitForRunTask() {
            @Override
            public boolean waitCondition() {
                //等待广告初始化成功
                return !application.hasInitAD();
            }

            @Override
            public void run() {
                AdConfig adConfig = AdConfigManager.getInstance(SimpleAdSplashActivity.this).getAdConfig();
                if (adConfig != null && !TextUtils.isEmpty(adConfig.copyright)) {
                    copyright.setText(adConfig.copyright);
                } else {
                    copyright.setText(COPYRIGHT_TEXT);
                }
                // The default returns true; when a subclass returns false, logo_container keeps
                // the visibility set in the layout.
                if (isShowLogoContainer()) {
                    logo_container.setVisibility(View.VISIBLE);
                }
                SimpleAdSplashActivity.this.showSplash();
            }

            @Override
            public int delay() {
                int appLoadCount = YHUtils.getAppLoadCount(SimpleAdSplashActivity.this, false);
                return appLoadCount == 1 ? 1000 : 100;
            }

            @Override
            public int timeout() {
                return (int) YHApplication.INIT_TIMEOUT;
            }
        }.execute();
    }

    public void firstLoadNotShowSplash() {

    }

    private void showSplash() {
        // beforeShowSplash is a hook that runs before setAdShouldShow and before the interval
        // check.
        beforeShowSplash();
        ((YHApplication) getApplication()).setAdShouldShow();
        Log.e(TAG, "isShouldShowSplash: " + AdProxyManager.isShouldShowSplash());
        ShowCurrentAdHelper showCurrentAdHelper = ShowCurrentAdHelper.getInstance(this, "showSplash");
        // The flag can only be cleared here, never set. A false flag stays false, and since &&
        // short-circuits, reachInterval() is then not called; a true flag stays true only if
        // reachInterval() returns true.
        AdProxyManager.setShouldShowSplash(AdProxyManager.isShouldShowSplash() && showCurrentAdHelper.reachInterval());
        Log.e(TAG, "isShouldShowSplash: " + AdProxyManager.isShouldShowSplash());
        // The proxy gets splash_fragment_container to host its splash; onADPresent goes to the
        // subclass hook, and onDismiss goes to next().
        AdProxyManager.getCurrentAdProxy().showSplash(this, splash_fragment_container, new AdSplashListener() {
            @Override
            public void onADPresent() {
                Log.e(TAG, " onADPresent: ");
                SimpleAdSplashActivity.this.onADPresent();
            }

            @Override
            public void onDismiss() {
                Log.e(TAG, "onDismiss: ");
                next();
            }
        });
    }

    private void next() {
        // Example: if next() runs 100 ms after onCreate began, the post waits 50 ms; at 150 ms or
        // later it posts with no delay.
        long loadTime = System.currentTimeMillis() - loadTimeStart;
        Log.d(TAG, "splash: loadTime " + loadTime);
        SafeHandler handler = new SafeHandler(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "SimpleAdSplashActivity nextActivity");
                // When the activity is paused at that moment, nextActivity() is skipped but
                // finish() still runs, so the splash closes without opening the next screen.
                if (!pausing) {
                    SimpleAdSplashActivity.this.nextActivity();
                }
                finish();
            }
        }, loadTime > MIN_DELAY_MILLIS ? 0 : MIN_DELAY_MILLIS - loadTime);
    }

    public void beforeShowSplash() {

    }

    protected void onPause() {
        super.onPause();
        pausing = true;
    }

    protected void onResume() {
        super.onResume();
        pausing = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK and HOME are consumed so the key press does not close the splash; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 需要显示logo, 则显示
     * 否则隐藏
     */
    public boolean isShowLogoContainer() {
        return true;
    }

    /**
     * Called from next() only while the activity is not paused; finish() follows in the same
     * runnable.
     */
    public abstract void nextActivity();

    public abstract String getUserAgreementUrl();

    public abstract String getDefaultPrivacyPolicyUrl();

    public void onADPresent() {

    }

    /**
     * 1 types是弹窗的种类，1:两者都有;2:显示用户协议保护用户隐私;3:显示隐私保护保护用户隐私;
     */
    public int getStyleType() {
        return 1;
    }

    /**
     * The default empty list ends in granted() with no dialog, by way of the List overload of
     * checkAndRequestPermission.
     */
    public List<String> getPermissionList() {
        return new ArrayList<>();
    }
}

/*
 * Shows a splash ad from the com.qq.e SDK inside a fragment and tells an AdSplashListener when the
 * splash should end. onViewCreated builds a SplashAD that either fetches and shows at once or, for
 * short splash ids, only fetches and then shows from onADLoaded. An 8-second handler timeout ends
 * the splash unless onADPresent cancels it first. SDK failures, the ad's close and the timeout all
 * end through dismiss. canJump is shared with the pause/resume callbacks so that a close which
 * happens while the fragment is paused is acted on when it resumes.
 */
package com.welsarex.zen.ad.gdt;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.framework.R;

public class AdGdtSplashFragment extends Fragment implements SplashADListener {
  public static final String TAG = "AdGdtSplashFragment";

  public AdSplashListener listener;
  private ViewGroup splash_container;
  private SplashAD splashAD;
  /**
   * False while paused. next() and onResume use it to put off dismissing until the fragment is
   * visible again.
   */
  public boolean canJump = false;
  /**
   * Set from the splash id length in onViewCreated. True means fetch first and show from
   * onADLoaded; setSystemUi also reads it to decide whether the bars are hidden again.
   */
  private boolean loadAdOnly = false;
  public String gdtId;
  public String gdtSplash;
  private boolean isNotchAdaptation = false;

  /**
   * The ids and listener are stored in plain fields rather than fragment arguments, so only the
   * instance built here has them.
   */
  public static AdGdtSplashFragment newInstance(
          String gdtId, String gdtSplash, AdSplashListener listener) {
    AdGdtSplashFragment fragment = new AdGdtSplashFragment();
    fragment.gdtId = gdtId;
    fragment.gdtSplash = gdtSplash;
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    // With a null root, the layout's root layout params are not resolved against container.
    return inflater.inflate(R.layout.splash_gdt_ad, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (isNotchAdaptation) {
      hideSystemUI();
    }
    splash_container = view.findViewById(R.id.splash_container);
    // A fragment the system recreated has no ids or listener; the recreated activity shows a new
    // splash in its place.
    if (listener == null) return;
    // gdtSplash must be non-null here. For example, a 7-character id gives true (fetch only),
    // while an 8-character id gives false (fetch and show).
    loadAdOnly = gdtSplash.length() < 8;
    fetchSplashAD(getActivity(), splash_container,
            gdtId, gdtSplash, this, 0);

    // 若8秒没有回调，跳过广告
    mHandler.postDelayed(timeoutCallback, 8000);
  }

  // 请求开屏广告：loadAdOnly 时只拉取，拉取成功后在 onADLoaded 中展示；否则拉取后直接展示
  private void fetchSplashAD(
          Activity activity, ViewGroup adContainer, String appId, String splashId,
          SplashADListener adListener, int fetchDelay) {
    // The SDK reports back to adListener, which is this fragment. fetchDelay is passed on
    // unchanged, and the only caller passes 0.
    splashAD = new SplashAD(activity, splashId, adListener, fetchDelay);
    if (!loadAdOnly) {
      splashAD.fetchAndShowIn(adContainer);
    } else {
      splashAD.fetchAdOnly();
    }
  }

  /**
   * 拉取广告成功的回调
   */
  @Override
  public void onADLoaded(long expireTimestamp) {
    Log.e(TAG, "SplashADFetch"
            + " expireTimestamp: " + expireTimestamp
            + ", eCPMLevel = " + splashAD.getECPMLevel()
            + ", ECPM: " + splashAD.getECPM()
            + ", testExtraInfo:" + splashAD.getExtraInfo().get("mp")
            + ", request_id:" + splashAD.getExtraInfo().get("request_id"));
    // 使用自定义二次确认弹窗时，设置下载确认回调
    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
      splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
    }
    // The show happens here only in fetch-only mode; otherwise fetchAndShowIn has already targeted
    // splash_container.
    if (loadAdOnly) {
      splashAD.showAd(splash_container);
    }
  }

  /**
   * 渲染广告成功的回调
   */
  @Override
  public void onADPresent() {
    Log.e(TAG, "SplashADPresent");
    // The ad is up: from now on only its close or failure ends the splash.
    mHandler.removeCallbacks(timeoutCallback);
    listener.onADPresent();
  }

  /**
   * 广告展示成功上报
   */
  @Override
  public void onADExposure() {
  }

  /**
   * 倒计时回调，返回广告还将被关闭的剩余时间。
   * 单位：ms
   */
  @Override
  public void onADTick(long millisUntilFinished) {
    Log.i(TAG, "SplashADTick " + millisUntilFinished + "ms");
  }

  /**
   * 广告被点击时的回调
   */
  @Override
  public void onADClicked() {
    Log.i(TAG, "SplashADClicked");
  }

  /**
   * 广告关闭的回调
   */
  @Override
  public void onADDismissed() {
    Log.i(TAG, "SplashADDismissed");
    next();
  }

  /**
   * 广告加载失败的回调
   */
  @Override
  public void onNoAD(AdError error) {
    Log.i(TAG, "onNoAD, adError=" + error.getErrorCode() + " " +
            error.getErrorMsg());
    dismiss();
  }

  /**
   * Called when the ad closes. If the fragment is resumed (canJump true), the splash ends now; if
   * it is paused, this only sets canJump so that the next onResume ends it.
   */
  private void next() {
    if (canJump) {
      dismiss();
    } else {
      canJump = true;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    canJump = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (canJump) {
      next();
    }
    // This is set after the check, so the first resume, with canJump still false, does not
    // dismiss.
    canJump = true;
  }

  /**
   * The no-arg Handler posts to the looper of the thread that creates the fragment.
   */
  private Handler mHandler = new Handler();
  Runnable timeoutCallback = new Runnable() {
    @Override
    public void run() {
      dismiss();
    }
  };

  private void dismiss() {
    Log.d("AD_DEMO", "dismiss: ");
    // Removing the timeout stops it from calling dismiss again after an SDK callback has already
    // ended the splash.
    mHandler.removeCallbacks(timeoutCallback);
    if (listener != null) {
      listener.onDismiss();
    }
  }

  private void hideSystemUI() {
    // Hide UI first
    final Window window = getActivity().getWindow();
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // Set the content to appear under the system bars so that the
            // content doesn't resize when the system bars hide and show.
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Hide navigation bar
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            // Keep the app content from jumping as the navigation bar is hidden
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    // Whenever the system bars change visibility, the flags are reapplied or reset through
    // setSystemUi.
    window.getDecorView().setOnSystemUiVisibilityChangeListener(
            visibility -> {

              setSystemUi();
            });

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // hack android P对于屏幕刘海的支持
      WindowManager.LayoutParams lp = window.getAttributes();
      // Lets the content extend into the display cutout on the short edges; this applies on
      // Android P and later only.
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      window.setAttributes(lp);
    }
  }


  private void showSystemUI() {
    final Window window = getActivity().getWindow();
    // Keeps only LAYOUT_STABLE, which drops the hide and fullscreen flags that hideSystemUI set.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    window.getDecorView().setOnSystemUiVisibilityChangeListener(
            visibility -> {
              setSystemUi();
            });
  }

  private void setSystemUi() {
    // The bars are hidden again only when the ad was fetched and shown together and notch
    // adaptation is on; otherwise they are shown.
    if (!loadAdOnly && isNotchAdaptation) {
      hideSystemUI();
    } else {
      showSystemUI();
    }
  }
}

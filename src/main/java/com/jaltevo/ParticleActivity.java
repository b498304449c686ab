/*
 * Hosts a full-screen particle scene: the particleType intent extra picks a view proxy whose GL
 * surface view becomes the content, with an inflated overlay and floating toolbar on top. Touch
 * events go to the proxy pointer by pointer. Toolbar items cycle colours, toggle auto mode, open a
 * settings dialog, take a screenshot, launch the live-wallpaper chooser, or start recording.
 * Recording runs as a chain: an option dialog picks the size, permission checks follow, then
 * onStartRecord builds encoder configs and a countdown; each stop path goes through stopRecord
 * into onStopRecord, guarded by isRecording. Background music loops and follows the activity's
 * pause and resume, and ads are shown through an ad proxy.
 */
package com.jaltevo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rubensousa.floatingtoolbar.FloatingToolbar;
import com.github.rubensousa.floatingtoolbar.FloatingToolbarMenuBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welsarex.zen.ad.AdBannerListener;
import com.welsarex.zen.ad.AdInterstitialListener;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.framework.share.YHShare;
import com.welsarex.zen.framework.utils.DeviceUtils;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.MyApplication;
import com.welsarex.zen.magic3d.RecordOptionDialog;
import com.welsarex.zen.magic3d.ScreenshotListActivity;
import com.welsarex.zen.magic3d.VideoListActivity;
import com.welsarex.zen.magic3d.view.GLRecordableCallback;
import com.welsarex.zen.magic3d.view.ScreenshotCallback;
import com.welsarex.zen.miniparticle.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import net.brivora.screenrecorder.AudioEncodeConfig;
import net.brivora.screenrecorder.Utils;
import net.brivora.screenrecorder.VideoEncodeConfig;

/**
 * Serves as its own toolbar click listener and as the touch listener of the GL view; isRecording
 * and the dialog fields are the state its callbacks share.
 */
public class ParticleActivity extends RequestPermissionActivity implements FloatingToolbar.ItemClickListener, View.OnTouchListener {

    /**
     * Sent with the live-wallpaper chooser intent; onActivityResult matches on it to confirm that
     * the wallpaper was set.
     */
    public static final int WALLPAPER_REQUEST_CODE = 1001;
    private static final String TAG = "@@@";
    static int flag = 0;
    /**
     * Created once in onCreate from the particleType extra; every touch, colour, auto-mode and
     * menu-capability call goes through it.
     */
    private GL2JNIViewProxy mViewProxy;
    private FloatingActionButton fab;
    private FloatingToolbar mFloatingToolbar;
    /**
     * Surface returned by the proxy; it also performs recording and screenshots, and is set to
     * null in onDestroy.
     */
    private com.welsarex.zen.magic3d.view.RecordableSurfaceView mView;
    /**
     * Record-finished dialog; non-null while it exists and cleared by its dismiss listener, so
     * openRecordFinishDialog does not stack a second one.
     */
    AlertDialog dialog;

    private ViewGroup adContainer;
    private String videoPath;

    /**
     * Set true only at the end of onStartRecord and false at the start of onStopRecord; the start
     * and stop entry points check it, so repeated stop requests do nothing.
     */
    boolean isRecording = false;
    private CountDownTimer mCountDownTimer;
    /**
     * 121 000 ms; with one-second ticks the elapsed text counts up from 00:00 toward 02:00 before
     * onFinish stops the recording.
     */
    public static final long RECORD_TIME_LIMIT = 121 * 1000L; //最长录制时间（毫秒）

    private ParticleSettingDialog mParticleSettingDialog;

    /**
     * Compared with the auto item's title by exact equality, so the surrounding spaces matter; any
     * other title takes the branch that turns auto mode on.
     */
    private static final String TOGGLE_AI = " AI模式 ";
    private static final String TOGGLE_FINGER = "自由模式";
    /**
     * Recording size, set from the quality preference in recordOptionDialog and read by
     * createVideoConfig; quality 2, for example, gives 720 x 1280.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Read from the record_audio preference (default true) each time the record options are
     * confirmed.
     */
    private boolean recordAudio;
    private TextView textRecordTime;
    private Button buttonRecording;
    private View mAddContentView;
    /**
     * Upper bounds used to reject quality levels: the screen size from onCreate at first, replaced
     * by the AVC encoder's limits when those can be read.
     */
    private int supportMaxWidth;
    private int supportMaxHeight;
    /**
     * Becomes true when the runtime microphone check grants, and false only when the user declines
     * in onPermissionDenied; onStartRecord needs it together with recordAudio to build an audio
     * config.
     */
    private boolean hasRecordAudioPermission;

    /**
     * Background music player owned by this activity: replaced in playBgm, paused in onPause,
     * restarted in onResume and released in onDestroy.
     */
    public MediaPlayer mPlayer;
    public int MusicNumber = 0;

    /**
     * Only music types 2, 4, 5 and 8 map to a track; the others play none. Any existing player is
     * released first, and then replaced by a freshly created one.
     */
    public void playBgm(final int musicType) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        int id = 0;
        switch (musicType) {
            case 2:
                id = R.raw.f2;
                break;
            case 4:
                id = R.raw.g5;
                break;
            case 5:
                id = R.raw.t1;
                break;
            case 8:
                id = R.raw.g2;
                break;
            default:
                // Returns after the old player has been released, so an unmapped type leaves no
                // music playing and mPlayer null.
                return;
        }
        mPlayer = MediaPlayer.create(this, id);
        // On completion the same type goes back into playBgm, which releases this player and
        // creates a new one, so the track repeats for as long as the activity keeps it.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mPlayer.isPlaying()) {
                    Log.e("else", "finish but playing");
                } else {
                    Log.e("else", "finish");
                }
                playBgm(musicType);
            }
        });
        mPlayer.start();
    }

    /**
     * Called from onCreate, onResume and whenever window focus returns, so the immersive flags are
     * applied again after the system bars reappear.
     */
    public void fullScreen() {
        Window window = getWindow();
        //隐藏状态栏和导航栏，沉浸式全屏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        //适用于android 9.0 设置 窗口为全屏
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.P){
            // Short-edges cutout mode lets content draw into the display cutout; the field exists
            // only from API 28, hence the version check.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * Only a successful result for the wallpaper request shows the confirmation toast; every
     * result is still passed on to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode);
        if (requestCode == WALLPAPER_REQUEST_CODE && resultCode == RESULT_OK) {
            ToastUtils.showShort(this, "设置成功，请返回桌面查看");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        // The particleType extra selects the proxy; its GL view becomes the content view, and the
        // inflated overlay is added above it, filling the window.
        mViewProxy = GL2JNIViewProxyManager.newInstance(getIntent().getStringExtra("particleType"));
        mView = mViewProxy.getGLSurfaceView(this);
        setContentView(mView);
        mAddContentView = LayoutInflater.from(this).inflate(R.layout.magic3d_main, null);
        addContentView(mAddContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps the screen on while the scene is visible, including during long recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        textRecordTime = findViewById(R.id.textRecordTime);
        buttonRecording = findViewById(R.id.buttonRecording);
        buttonRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen stop button passes null, which counts as a normal stop and leads
                // to the finish dialog.
                stopRecord(null);
            }
        });
        adContainer = findViewById(com.welsarex.zen.framework.R.id.adContainer);

        // The activity's onTouch receives every touch on the GL surface and forwards it to the
        // proxy.
        mView.setOnTouchListener(this);
        // Music starts only when the proxy reports a positive track number; playBgm still ignores
        // numbers it does not map.
        if (mViewProxy.getMusicNumber() > 0) {
            playBgm(mViewProxy.getMusicNumber());
        }
        initFab();
        // Screen size seeds the quality limits in case no encoder capabilities can be read later.
        int[] screenWidthAndHeight = DeviceUtils.getScreenWidthAndHeight(this);
        supportMaxWidth = screenWidthAndHeight[0];
        supportMaxHeight = screenWidthAndHeight[1];

        determineAd();
    }



    /**
     * Shared by determineAd and the load-failure callback, so both act on the same interval
     * record.
     */
    String adKey = "showGameInterstitial";

    /**
     * Called once per onCreate; the interstitial is requested only when the helper reports that
     * its interval has been reached.
     */
    public void determineAd() {
        if (ShowCurrentAdHelper.getInstance(this, adKey).reachInterval()) {
            showInterstitialAd();
        }
    }

    private void showInterstitialAd() {
        AdProxyManager.getCurrentAdProxy().showInterstitial(this, new AdInterstitialListener() {
            @Override
            public void onInterstitialLoadFail() {
                // A failed load is reported to the same helper through fallbackReach.
                ShowCurrentAdHelper.getInstance(ParticleActivity.this, adKey).fallbackReach();
            }

            @Override
            public void onClosed() {

                
            }
        });
    }

    /**
     * Uses the first AVC encoder found and returns null if there is none. Size comes from
     * videoWidth and videoHeight, with 30 fps and an I-frame interval of 10. Bitrate is 0.4 bits
     * per pixel per frame, capped at the encoder's upper bound: 720 x 1280 gives 0.4 * 30 * 921600
     * = 11 059 200; with an encoder ceiling of 10 000 000, the ceiling is used.
     */
    private VideoEncodeConfig createVideoConfig() {
        MediaCodecInfo[] avcCodecInfos = Utils.findEncodersByType("video/avc");
        if (avcCodecInfos.length == 0) {
            return null;
        }
        MediaCodecInfo avcCodecInfo = avcCodecInfos[0];
        MediaCodecInfo.CodecCapabilities capabilitiesForType = avcCodecInfo.getCapabilitiesForType("video/avc");
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
        // The builder only collects a capability summary for the log; it stays empty when
        // capabilities are null.
        StringBuilder builder = new StringBuilder();
        if (videoCapabilities != null) {
            builder.append("Encoder '").append(avcCodecInfo.getName()).append("'\n")//
                    .append("  Video capabilities:\n")//
                    .append("  Widths: ").append(videoCapabilities.getSupportedWidths()).append("\n")//
                    .append("  Heights: ").append(videoCapabilities.getSupportedHeights()).append("\n")//
                    .append("  Frame Rates: ").append(videoCapabilities.getSupportedFrameRates()).append("\n")//
                    .append("  Bitrate: ").append(videoCapabilities.getBitrateRange());

        }
        Log.i("@@@", builder.toString());

        int recommendWidth = videoWidth;
        int recommendHeight = videoHeight;
        int frameRate = 30;
        int iFrameInterval = 10;

        double bitPerPixel = 0.4;//bpp低一点，编码后的视频文件就会小很多
        // The product is cast to int after the multiplication; at 1080 x 1920 it is 24 883 200,
        // within int range.
        int recommendBitrate = (int) (bitPerPixel * frameRate * recommendWidth * recommendHeight);//计算建议录屏视频码率
        int bitrate = recommendBitrate;
        if (videoCapabilities != null) {
            Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
            if (bitrateRange != null) {
                Integer upper = bitrateRange.getUpper();//获取手机支持的码率上限
                // Takes the smaller of the encoder ceiling and the recommendation; without
                // capabilities or a range, the recommendation is used unchanged.
                bitrate = (upper < recommendBitrate) ? upper : recommendBitrate;
            }
        }
        Log.d("@@@", "bitrate: " + bitrate);

        return new VideoEncodeConfig(recommendWidth, recommendHeight,
                bitrate,
                frameRate, iFrameInterval, avcCodecInfo.getName(), "video/avc", null);
    }

    /**
     * Uses the first AAC encoder, or returns null if there is none; the settings are fixed at
     * mono, 44 100 Hz, bitrate 640 000 and profile 1.
     */
    private AudioEncodeConfig createAudioConfig() {
        MediaCodecInfo[] aacCodecInfos = Utils.findEncodersByType("audio/mp4a-latm");
        if (aacCodecInfos.length == 0) {
            return null;
        }

        MediaCodecInfo aacCodecInfo = aacCodecInfos[0];
        MediaCodecInfo.CodecCapabilities capabilitiesForType = aacCodecInfo.getCapabilitiesForType("audio/mp4a-latm");
        Log.i("@@@", "Encoder '" + aacCodecInfo.getName() + "'");

        int channelCount = 1;
        int samplingRate = 44100;
        int bitrate = 640000;
        int profile = 1;
        return new AudioEncodeConfig(
                aacCodecInfo.getName(), "audio/mp4a-latm", bitrate, samplingRate, channelCount, profile);
    }

    /**
     * Returns at once if already recording. Otherwise hides the toolbar and shows the stop button
     * disabled, with the timer at 00:00, before onStartRecord enables the button once recording
     * has begun.
     */
    void startRecord() {
        if (isRecording) return;

        if (mFloatingToolbar != null && mFloatingToolbar.isShowing()) {
            mFloatingToolbar.hide(true);
        }

        buttonRecording.setVisibility(View.VISIBLE);
        buttonRecording.setEnabled(false);
        textRecordTime.setVisibility(View.VISIBLE);
        textRecordTime.setText("00:00");

        onStartRecord();
    }

    /**
     * Single entry point for stopping: null means a normal stop, and any throwable is reported as
     * an error by onStopRecord.
     */
    void stopRecord(Throwable throwable) {
        if (isRecording) {
            onStopRecord(throwable);
        }
    }

    void onStartRecord() {
        Log.d("@@@", "onStartRecord: ");

        // The mkdirs result is only logged; it is false when the folder already exists.
        File videoDir = new File(MyApplication.VIDEO_DIR);
        Log.d("@@@", "mkdirs: " + videoDir.mkdirs());

        // A timestamp to the second keeps file names distinct unless two recordings start within
        // the same second.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        videoPath = MyApplication.VIDEO_DIR + File.separator + "魔幻粒子3D_" + date + ".mp4";

        VideoEncodeConfig videoConfig = createVideoConfig();

        // The audio config is built only when both the preference and the permission allow it;
        // otherwise null is passed, and the toast explains when the missing permission is the
        // reason.
        AudioEncodeConfig audioConfig = (recordAudio && hasRecordAudioPermission) ? createAudioConfig() : null;
        // 如果不用录制音频，audioConfig传null
        if (recordAudio && !hasRecordAudioPermission) {
            ToastUtils.showShort(this, "因为缺少录制音频(麦克风)权限，录制的视频无背景音乐");
        }

        // The recorder's stop callback is posted to the UI thread; stopRecord there does nothing
        // if another path has already stopped recording, and the record sound plays either way.
        mView.startRecording(videoConfig, audioConfig, videoPath, new GLRecordableCallback() {
            @Override
            public void onStop(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecord(throwable);

                        MediaPlayer mp = MediaPlayer.create(ParticleActivity.this, R.raw.video_record);
                        mp.start();
                    }
                });
            }
        });

        // For example, millisUntilFinished 95 000 gives (121 000 - 95 000) / 1000 = 26 s, shown as
        // 00:26; 75 s elapsed shows 01:15. The same text goes to the label and to the record menu
        // item's title.
        mCountDownTimer = new CountDownTimer(RECORD_TIME_LIMIT, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("@@@", "onTick: " + millisUntilFinished);
                long elapsedSeconds = (RECORD_TIME_LIMIT - millisUntilFinished) / 1000;
                long minute = elapsedSeconds / 60;
                String sMinute = (minute < 10) ? "0" + minute : "" + minute;
                long second = elapsedSeconds % 60;
                String sSecond = (second < 10) ? "0" + second : "" + second;
                textRecordTime.setText(sMinute + ":" + sSecond);
                mFloatingToolbar.setMenuItemTitle(R.id.action_record, sMinute + ":" + sSecond);
            }

            // Reaching the full limit counts as a normal stop, so the finish dialog follows.
            public void onFinish() {
                Log.d("@@@", "onFinish: ");
                stopRecord(null);
            }
        }.start();
        // Enabled and flagged only after recording and the timer are set up, so the stop button
        // cannot act before there is anything to stop.
        buttonRecording.setEnabled(true);
        isRecording = true;
    }

    /**
     * Clears the flag first, so later stop requests, such as the recorder callback arriving after
     * a manual stop, return at once. It then stops the view's recorder, cancels the timer, hides
     * the overlay controls and restores the record item's title.
     */
    void onStopRecord(Throwable throwable) {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        Log.d("@@@", "onStopRecord");

        mView.stopRecording();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        buttonRecording.setVisibility(View.GONE);
        textRecordTime.setVisibility(View.GONE);
        mFloatingToolbar.setMenuItemTitle(R.id.action_record, "录制");

        // A null throwable opens the finish dialog; any error shows a toast instead.
        if (throwable == null) {
            openRecordFinishDialog();
        } else {
            ToastUtils.showShort(this, "录制过程中发生未知错误！");
        }
    }

    /**
     * Skipped while still recording or while an earlier finish dialog exists. Otherwise it asks
     * the media scanner to index the new video and offers to view the video list or share the
     * file.
     */
    void openRecordFinishDialog() {
        if (isRecording || dialog != null)
            return;

        // The scan runs asynchronously; its callback only logs the outcome.
        MediaScannerConnection.scanFile(this, new String[]{videoPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        // A video the scanner could not index is still in the video folder.
                        if (uri == null) {
                            Log.w("@@@", "Media scanner did not index " + path);
                            return;
                        }
                        Log.d("@@@", "Template Media scanner completed.");
                    }
                });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("录制完成！");
        // Opens the video list rather than the single file.
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ParticleActivity.this, VideoListActivity.class);
                ParticleActivity.this.startActivity(intent);
            }
        });
        // The share call is wrapped in try/catch as well, so a failure is only printed and the
        // dialog still closes.
        builder.setNegativeButton("分享", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    shareVideo(ParticleActivity.this, videoPath, getString(com.qq.e.R.string.app_name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Stored in the field so the guard above sees it; the dismiss listener clears the field
        // again.
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ParticleActivity.this.dialog = null;
            }
        });
        // Showing a dialog on a finishing activity would fail, so it is shown only while the
        // activity is not finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Static, so it needs no activity state; any exception from the share helper is caught and
     * printed, not passed to the caller.
     */
    public static void shareVideo(Context context, String videoPath, String videoName) {
        try {
            File videoFile = new File(videoPath);
            YHShare.shareVideoTo(context, videoFile, videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first stops an active recording, then closes an open toolbar, and only otherwise leaves
     * the activity.
     */
    public void onBackPressed() {
        if (isRecording) {
            stopRecord(null);
        } else {
            if (mFloatingToolbar != null && mFloatingToolbar.isShowing()) {
                mFloatingToolbar.hide(true);
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * Stops and releases the music player so its resources are freed, and drops the reference to
     * the view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView = null;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pauses the GL view and stops any recording in progress as a normal stop; music pauses so
     * onResume can continue it.
     */
    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: ");
        super.onPause();
        mView.onPause();
        if (isRecording) {
            stopRecord(null);
        }
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reapplies full screen, resumes the GL view and any music, and saves the shown particleType
     * in the wallpaperSet preferences; commit writes synchronously.
     */
    @Override
    protected void onResume() {
        Log.e(TAG, "onResume: ");
        super.onResume();
        fullScreen();
        mView.onResume();
        if (mPlayer != null) {
            mPlayer.start();
        }
        SharedPreferences.Editor editor = getSharedPreferences(
                "wallpaperSet", Context.MODE_PRIVATE).edit();
        String particleType = getIntent().getStringExtra("particleType");
        editor.putString("particleType", particleType);
        editor.commit();
    }

    /**
     * call function in c++
     **/
    public boolean onTouch(View v, MotionEvent event) {
        // Each pointer's coordinates, its index and the pointer count go to the proxy first; then
        // the masked action picks TouchDown, TouchMove or TouchUp. A secondary pointer going down
        // also maps to TouchDown; other actions send only coordinates. Returning true keeps the
        // gesture's later events coming to this listener.
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            mViewProxy.TouchMoveNumber(event.getX(i), event.getY(i), i, event.getPointerCount());
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("@@@", "onTouchEvent: ACTION_DOWN");
                // The first finger down also closes an open toolbar, so touching the scene
                // dismisses the menu.
                if (mFloatingToolbar != null && mFloatingToolbar.isShowing()) {
                    mFloatingToolbar.hide(true);
                }
                mViewProxy.TouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                mViewProxy.TouchMove();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mViewProxy.TouchDown();
                break;
            case MotionEvent.ACTION_UP:
                Log.d("@@@", "onTouchEvent: ACTION_UP");
                mViewProxy.TouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                mViewProxy.TouchUp();
                break;
        }
        return true;
    }


    /**
     * Full screen is applied again only on gaining focus, for example after a dialog or the
     * settings screen closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            fullScreen();
    }


    /**
     * Exposes the proxy created in onCreate to other classes.
     */
    public GL2JNIViewProxy getViewProxy() {
        return mViewProxy;
    }

    /**
     * Builds the menu from the proxy's capabilities and binds the toolbar to the fab, with this
     * activity as click listener. A banner is requested when the toolbar finishes opening, if
     * shouldShowBanner allows it, and is destroyed as soon as the toolbar starts closing, so the
     * ad lives only while the menu is open.
     */
    private void initFab() {
        fab = findViewById(R.id.fab);
        mFloatingToolbar = findViewById(R.id.floatingToolbar);
        mFloatingToolbar.setMenu(buildMenu());
        mFloatingToolbar.attachFab(fab);
        mFloatingToolbar.setClickListener(this);
        mFloatingToolbar.addMorphListener(new FloatingToolbar.MorphListener() {
            @Override
            public void onMorphEnd() {
                Log.d("@@@", "onMorphEnd: ");
                if (com.welsarex.zen.utils.Utils.shouldShowBanner(ParticleActivity.this)) {
                    AdProxyManager.getCurrentAdProxy().showBanner(ParticleActivity.this, adContainer, new AdBannerListener() {
                        @Override
                        public void onBannerLoaded() {

                        }

                        @Override
                        public void onBannerLoadFail() {

                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                }
            }

            @Override
            public void onMorphStart() {
                Log.d("@@@", "onMorphStart: ");
            }

            @Override
            public void onUnmorphStart() {
                Log.d("@@@", "onUnmorphStart: ");
                AdProxyManager.getCurrentAdProxy().destroyBanner(ParticleActivity.this, adContainer);
            }

            @Override
            public void onUnmorphEnd() {
                Log.d("@@@", "onUnmorphEnd: ");
            }
        });
    }


    /**
     * Items depend on capabilities: the auto toggle and colour item only when the proxy supports
     * them, recording only on GLES 3.0 devices, and settings only when supported; screenshot and
     * wallpaper are always added.
     */
    private Menu buildMenu() {
        FloatingToolbarMenuBuilder menuBuilder = new FloatingToolbarMenuBuilder(this);

        if (mViewProxy.supportAuto()) {
            menuBuilder.addItem(R.id.action_auto, R.drawable.ic_mind, "自由模式");
        }

        if (mViewProxy.supportColor()) {
            // The title and icon arrays are indexed by the same getColor value, so they need
            // matching lengths.
            String colorString = mViewProxy.getColorString()[mViewProxy.getColor()];
            menuBuilder.addItem(R.id.action_particle, mViewProxy.getColorIcon()[mViewProxy.getColor()], colorString);
        }
        if (DeviceUtils.isGLEs30(this)) {
            menuBuilder.addItem(R.id.action_record, R.drawable.ic_micro, "录制");
        }
        menuBuilder.addItem(R.id.action_screenshot, R.drawable.ic_screenshot, "截图");
        menuBuilder.addItem(R.id.action_wallpaper, R.drawable.ic_pictures, "壁纸");

        if (mViewProxy.supportSetting()) {
            menuBuilder.addItem(R.id.action_custom, R.drawable.ic_settings, "参数");
        }
        return menuBuilder.build();
    }

    /**
     * The item-id checks are independent ifs; each item matches at most one of them.
     */
    @Override
    public void onItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_particle) {
            String oldColor = item.getTitle().toString();
            // The next colour is found from the item's current title: with three colours and the
            // title at index 2, (2 + 1) % 3 = 0 wraps to the first; a title not in the list gives
            // indexOf -1, so index 0.
            int index = (Arrays.asList(mViewProxy.getColorString()).indexOf(oldColor) + 1) % mViewProxy.getColorString().length;
            String newColor = mViewProxy.getColorString()[index];
            int icon = mViewProxy.getColorIcon()[index];
            mFloatingToolbar.setMenuItemTitle(item.getItemId(), newColor);
            mFloatingToolbar.setMenuItemIcon(item.getItemId(), icon);
            mViewProxy.setColor(index);
            mViewProxy.JNIColor(index);
        }

        // The record item toggles: it stops an active recording, or opens the option dialog that
        // leads to startRecord.
        if (item.getItemId() == R.id.action_record) {
            if (isRecording) {
                stopRecord(null);
            } else {
                recordOptionDialog();
            }
        }

        if (item.getItemId() == R.id.action_screenshot) {
            // Screenshots need storage permission; on denial the user is sent to the app's
            // settings with a prompt to enable storage.
            checkAndRequestPermission(new OnPermissionResult() {
                @Override
                public void granted() {
                    screenShot();
                }

                @Override
                public void denied() {
                    Log.d(TAG, "denied: ");
                    YHUtils.startApplicationDetailsSettings(ParticleActivity.this, "缺少必要的权限！请点击\"权限\"，开启\"储存空间\"权限。");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The item is built with a title equal to TOGGLE_FINGER, so the first tap takes the else
        // branch and turns AI mode on; later taps alternate. The title is set on both the item and
        // the toolbar so that the next comparison sees the new one.
        if (item.getItemId() == R.id.action_auto) {
            mFloatingToolbar.hide(true);
            if (TOGGLE_AI.equals(item.getTitle().toString())) {
                item.setTitle(TOGGLE_FINGER);
                mFloatingToolbar.setMenuItemTitle(item.getItemId(), TOGGLE_FINGER);
                mFloatingToolbar.setMenuItemIcon(item.getItemId(), R.drawable.ic_finger);
                mViewProxy.JNIAuto(false);
            } else {
                item.setTitle(TOGGLE_AI);
                mFloatingToolbar.setMenuItemTitle(item.getItemId(), TOGGLE_AI);
                mFloatingToolbar.setMenuItemIcon(item.getItemId(), R.drawable.ic_mind);
                mViewProxy.JNIAuto(true);
            }
        }
        // Only one settings dialog at a time: the field blocks reopening and is cleared on
        // dismiss.
        if (item.getItemId() == R.id.action_custom) {
            if (mParticleSettingDialog != null)
                return;
            if (isFinishing())
                return;
            mParticleSettingDialog = new ParticleSettingDialog(this, mViewProxy);
            mParticleSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mParticleSettingDialog = null;
                }
            });
            mParticleSettingDialog.show();
        }

        // Opens the system live-wallpaper preview for this package's Wallpaper component; a
        // failure to start it is caught and printed, and the result arrives in onActivityResult
        // under WALLPAPER_REQUEST_CODE.
        if (item.getItemId() == R.id.action_wallpaper) {
            mFloatingToolbar.hide(true);
            try {
                /** 直接设置动态壁纸 **/
                ComponentName componentName = new ComponentName(this
                        .getPackageName(), "com.jaltevo.Wallpaper");
                Intent intent = new Intent(
                        WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent
                        .putExtra(
                                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                componentName);
                startActivityForResult(intent, WALLPAPER_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The option dialog's click settles the size, checks encoder support and enters the permission
     * chain that ends in startRecord.
     */
    private void recordOptionDialog() {

        RecordOptionDialog dialog = new RecordOptionDialog(ParticleActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences("default", Context.MODE_PRIVATE);
                mFloatingToolbar.hide(true);

                MediaCodecInfo[] avcCodecInfos = Utils.findEncodersByType("video/avc");
                if (avcCodecInfos.length > 0) {
                    MediaCodecInfo avcCodecInfo = avcCodecInfos[0];
                    MediaCodecInfo.CodecCapabilities capabilitiesForType = avcCodecInfo.getCapabilitiesForType("video/avc");
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
                    if (videoCapabilities != null) {
                        Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
                        Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
                        // Encoder bounds are treated as orientation-free: widths up to 1920 and
                        // heights up to 1088 give supportMaxWidth 1088 and supportMaxHeight 1920,
                        // matching the portrait sizes below.
                        supportMaxWidth = Math.min(supportedWidths.getUpper(), supportedHeights.getUpper());
                        supportMaxHeight = Math.max(supportedWidths.getUpper(), supportedHeights.getUpper());
                    }
                    Log.d(TAG, "supportMaxWidth: " + supportMaxWidth);
                    Log.d(TAG, "supportMaxHeight: " + supportMaxHeight);
                }

                // Quality comes from the default preferences, default 2: 1 gives 480 x 720 with no
                // check, 2 gives 720 x 1280, and anything else gives 1080 x 1920. An unsupported
                // size shows a toast and returns before any permission request, so no recording
                // starts.
                int quality = prefs.getInt("quality", 2);
                if (quality == 1) {
                    videoWidth = 480;
                    videoHeight = 720;
                } else if (quality == 2) {
                    videoWidth = 720;
                    videoHeight = 1280;
                    if (videoWidth > supportMaxWidth || videoHeight > supportMaxHeight) {
                        ToastUtils.showShort(ParticleActivity.this, "您的设备不支持高清模式录制");
                        return;
                    }
                } else {
                    videoWidth = 1080;
                    videoHeight = 1920;
                    if (videoWidth > supportMaxWidth || videoHeight > supportMaxHeight) {
                        ToastUtils.showShort(ParticleActivity.this, "您的设备不支持超清模式录制");
                        return;
                    }
                }

                // With audio, storage and microphone are requested together, and a grant leads to
                // the separate microphone check; without audio, only storage is needed before
                // startRecord.
                recordAudio = prefs.getBoolean("record_audio", true);
                if (recordAudio) {
                    checkAndRequestPermission(new OnPermissionResult() {
                        @Override
                        public void granted() {
                            realCheckRecordAudioPermission();
                        }

                        @Override
                        public void denied() {
                            onPermissionDenied();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

                } else {
                    checkAndRequestPermission(new OnPermissionResult() {
                        @Override
                        public void granted() {
                            startRecord();
                        }

                        @Override
                        public void denied() {
                            YHUtils.startApplicationDetailsSettings(ParticleActivity.this, "应用缺少必要的权限！请点击\"权限\"，开启\"储存空间\"权限。");
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        dialog.show();
    }

    /**
     * A grant records the microphone permission and starts recording; a denial falls through to
     * the same prompt as a denied request.
     */
    private void realCheckRecordAudioPermission() {
        realCheckRecordAudioRequestPermission(new OnPermissionResult() {
            @Override
            public void granted() {
                Log.d(TAG, "checkRecordAudioPermission granted: ");
                hasRecordAudioPermission = true;
                startRecord();

            }

            @Override
            public void denied() {
                Log.d(TAG, "checkRecordAudioPermission denied: ");
                onPermissionDenied();
            }
        });
    }

    /**
     * Offers either the settings screen or recording without sound; the second choice clears
     * hasRecordAudioPermission, so onStartRecord passes no audio config and shows the no-audio
     * toast.
     */
    private void onPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("缺少录制音频(麦克风)权限，是否开启该权限？");
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                YHUtils.startApplicationDetailsSettings(ParticleActivity.this, "应用缺少必要的权限！请点击\"权限\"，开启\"麦克风\"权限。");
            }
        });
        builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hasRecordAudioPermission = false;
                startRecord();
            }
        });
        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Plays a shutter sound, shows progress, builds a timestamped JPEG path in the screenshot
     * folder and asks the view to save the frame. On completion the progress is dismissed, a
     * media-scan broadcast is sent for the file, and the finish dialog opens.
     */
    private void screenShot() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.screenshot);
        mp.start();

        final ProgressDialog progressDialog = YHUtils.showProgressDialog(this, "正在截图");
        File dir = new File(MyApplication.SCREENSHOT_DIR);
        Log.d(TAG, "mkdirs: " + dir.mkdirs());

        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String picPath = MyApplication.SCREENSHOT_DIR + File.separator + "Screenshot_" + date + ".jpg";
        mView.screenShot(picPath, new ScreenshotCallback() {
            @Override
            public void done() {
                progressDialog.dismiss();
                if (!TextUtils.isEmpty(picPath)) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(picPath));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    openScreenshotFinishDialog(picPath);
                } else {
                    Toast.makeText(ParticleActivity.this, "截图失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The view button opens the screenshot list with viewFirstOne set to true; close only
     * dismisses the dialog.
     */
    void openScreenshotFinishDialog(final String picPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("已保存到：相册/魔幻粒子截图");
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ParticleActivity.this, ScreenshotListActivity.class);
                intent.putExtra("viewFirstOne", true);
                ParticleActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Long presses on toolbar items do nothing.
     */
    @Override
    public void onItemLongClick(MenuItem item) {
    }

}

/*
 * Runs a native fluid and particle simulation in a GL surface, with a floating toolbar overlaid on
 * top for the preset title, screen recording, screenshots, background music and setting a live
 * wallpaper. onCreate picks a preset from the stored preference names and hands it to
 * onPresetChanged, which copies it into Settings.Current and pushes it to the native side. Touches
 * on the surface go to InputBuffer. A recording runs from the toolbar through the option dialog
 * and the permission checks to startRecord and onStartRecord; it ends through stopRecord and
 * onStopRecord, with isRecording guarding both ends. One MediaPlayer plays the music, and the
 * static track index and position outlive each activity instance.
 */
package com.dradanex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.rubensousa.floatingtoolbar.FloatingToolbar;
import com.github.rubensousa.floatingtoolbar.FloatingToolbarMenuBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welsarex.zen.ad.AdBannerListener;
import com.welsarex.zen.ad.AdInterstitialListener;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.framework.share.YHShare;
import com.welsarex.zen.framework.utils.DeviceUtils;
import com.welsarex.zen.framework.utils.SafeHandler;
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
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.brivora.screenrecorder.AudioEncodeConfig;
import net.brivora.screenrecorder.Utils;
import net.brivora.screenrecorder.VideoEncodeConfig;

/**
 * Registered as the touch listener of the GL surface and as the click listener of the floating
 * toolbar, so it gets both the simulation gestures and the menu actions.
 */
public class FluidActivity extends RequestPermissionActivity implements View.OnTouchListener, FloatingToolbar.ItemClickListener {

    public static final String TAG = "MagicFluid";
    public static final int RANDOM_PRESET_DURATION = 20*1000;
    public static final String KEY_MAGIC_FLUIDS_SETTING_NAME = "DradaNexSettingsName";
    public static final String KEY_MAGIC_USER_FLUIDS_SETTING_NAME = "DradaNexUserSettingsName";
    public static final String UNLOCK_KEY_PREFIX = "magic_fluid_particle";

    private MyGLSurfaceView mSurfaceView;
    private FloatingToolbar mFloatingToolbar;
    private FloatingActionButton fab;
    private TextView textRecordTime;
    private Button buttonRecording;
    /**
     * userPresets is read from file once in onCreate and used only for the preset lookup there.
     * settings is the chosen preset's value set, which updateSetting copies into Settings.Current.
     * showName becomes the title of the toolbar's first item.
     */
    private List<Preset> userPresets;
    private Settings settings;
    private String showName;
    private OrientationSensor orientationSensor;
    private NativeInterface nativeInterface;
    private MyRenderer renderer;
    private SharedPreferences mDefaultPreferences;


    private ViewGroup adContainer;
    /**
     * Starts out as the screen size in onCreate. recordOptionDialog replaces it with the AVC
     * encoder's upper bounds when those are known, and checks the 720p and 1080p sizes against it
     * before recording.
     */
    private int supportMaxWidth;
    private int supportMaxHeight;
    /**
     * Written by the record option dialog and read by createVideoConfig, so they must be set
     * before onStartRecord runs.
     */
    private int videoWidth, videoHeight;
    private String videoPath;
    /**
     * Audio is encoded only when both flags are true. The permission callbacks set
     * hasRecordAudioPermission before they call startRecord.
     */
    private boolean recordAudio;
    private boolean hasRecordAudioPermission;
    private CountDownTimer mCountDownTimer;

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN seen by the window, updated before the
     * event is dispatched to any view.
     */
    Point touchPoint = new Point();
    /**
     * The same key is used in determineAd and in the interstitial load-fail path, so both reach
     * the same helper instance.
     */
    String adKey = "showGameInterstitial";

    /**
     * Resource ids of the tracks, followed by two sentinels: 0 means pick a random track and -1
     * means no music. The order must match musicNameSet, because the same index is used in both
     * arrays.
     */
    private static int[] musicSet = {
            R.raw.l0, R.raw.b1, R.raw.f1,
            R.raw.f3, R.raw.f4,
            R.raw.t2, R.raw.t3,
            0, -1
    };

    /**
     * Labels shown in the music chooser, in the same order as musicSet, so the chooser's index
     * passes straight to playBgm.
     */
    private static String[] musicNameSet = {
            "音乐1", "音乐2", "音乐3",
            "音乐4", "音乐5", "音乐6",
            "音乐7", "随机", "无"
    };

    /**
     * Static, so the choice survives activity recreation within the process. The default, the last
     * index (8), maps to -1 in musicSet, so no music plays until the user picks a track.
     */
    private static int musicIndex = musicNameSet.length - 1;
    /**
     * Playback position in milliseconds. onPause saves it; a track completion or a new choice
     * resets it to 0.
     */
    private static int musicCurrentPosition = 0;
    private MediaPlayer mPlayer;
    /**
     * Plays entry num of musicSet through a single player instance. The old player is reset first,
     * so switching to -1 silences the old track and leaves the reset player in mPlayer. For the
     * random entry, each completion calls playBgm again with the same num, so a new random track
     * is drawn after every track.
     */
    public void playBgm(final int num) {
        // 说明一下，以下操作，使用一个mediaPlayer实例来进行播放
        if (mPlayer != null) {
            mPlayer.reset();  // 把各项参数恢复到初始状态
        }
        int resid = musicSet[num];
        if (resid == -1) {
            return;
        } else if (resid == 0) {
            // With nine entries, nextInt(7) yields 0 to 6. That covers only the seven real tracks,
            // so neither sentinel can be drawn.
            resid = musicSet[new Random().nextInt(musicSet.length - 2)];
        }
        mPlayer = MediaPlayer.create(this, resid);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                musicCurrentPosition = 0;
                playBgm(num);
            }
        });
        // Seeks to the saved position, so a player recreated after onPause continues where the
        // previous one stopped instead of starting over.
        mPlayer.seekTo(musicCurrentPosition);
        mPlayer.start();  // 准备工作完成了，那么播放吧
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fullScreen();

        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        orientationSensor = new OrientationSensor(this, getApplication());

        nativeInterface = new NativeInterface();

        // If the native library failed to load, an alert is shown but onCreate still goes on
        // building the rest of the screen.
        if(NativeInterface.loadingFailed) {
            CommonAlerts.showInstallationFailed(this);
        }

        renderer = new MyRenderer(nativeInterface, orientationSensor);

        nativeInterface.setAssetManager(getAssets());

        nativeInterface.onCreate(300, 200, false);


        // The GL view is the content view, and the inflated overlay is added on top of it with
        // addContentView. The toolbar, record button and ad container therefore draw above the
        // simulation.
        mSurfaceView = new MyGLSurfaceView(this, renderer);
        setContentView(mSurfaceView);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_fluids, null);
        this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adContainer = findViewById(R.id.adContainer);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        textRecordTime = (TextView) findViewById(R.id.textRecordTime);
        buttonRecording = (Button) findViewById(R.id.buttonRecording);
        buttonRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord(null);
            }
        });

        // The listener is attached to the surface only, so touches on the overlay controls do not
        // reach InputBuffer.
        mSurfaceView.setOnTouchListener(this);

        Preset.init(getAssets());
        userPresets = SettingsStorage.getUserSettingsFromFile(this);

        // A stored built-in preset name wins over a user preset name. If neither names a preset,
        // the first built-in preset is shown.
        final String presetName = mDefaultPreferences.getString(KEY_MAGIC_FLUIDS_SETTING_NAME, null);
        final String userPresetName = mDefaultPreferences.getString(KEY_MAGIC_USER_FLUIDS_SETTING_NAME, null);

        Log.e(TAG, "onCreate: presetName " + presetName);
        Log.e(TAG, "onCreate: userPresetName " + userPresetName);

        for (Preset userPreset : userPresets) {
            Log.e(TAG, "onCreate: userPreset " + userPreset.Name + " " + userPreset.Title);
        }

        // getPresetIndex returns a negative value when no preset has the stored name. A stale name
        // therefore falls through to the next branch rather than failing.
        if (presetName != null && CustomFluidActivity.getPresetIndex(Preset.List, presetName) >= 0) {
            int index = CustomFluidActivity.getPresetIndex(Preset.List, presetName);
            Preset preset = Preset.List.get(index);
            settings = preset.Set;
            showName = preset.Title;
        } else if (userPresetName != null && CustomFluidActivity.getPresetIndex(userPresets, userPresetName) >= 0) {
            int index = CustomFluidActivity.getPresetIndex(userPresets, userPresetName);
            Preset preset = userPresets.get(index);
            settings = preset.Set;
            showName = preset.Title;
        } else {
            settings = Preset.List.get(0).Set;
            showName = Preset.List.get(0).Title;
        }

        // Must come after the preset lookup, because buildMenu uses showName as the title of the
        // first toolbar item.
        initFab();

        // The screen size is the first limit on the recording size; the encoder query in
        // recordOptionDialog may replace it later.
        int[] screenWidthAndHeight = DeviceUtils.getScreenWidthAndHeight(this);
        supportMaxWidth = screenWidthAndHeight[0];
        supportMaxHeight = screenWidthAndHeight[1];

        // Applies the chosen preset with a screen reset, which also registers or unregisters the
        // orientation sensor to match the preset's gravity.
        onPresetChanged();

        SafeHandler safeHandler = new SafeHandler(this);
        // Starts the remembered track 100 ms later, through a SafeHandler bound to this activity.
        safeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playBgm(musicIndex);
            }
        }, 100);

        determineAd();

    }

    public void fullScreen() {
        Window window = getWindow();
        // Hides the status and navigation bars with sticky immersive mode and lays content out
        // behind them, so the simulation fills the whole display.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // From Android P on, the window also draws into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

    }

    public void determineAd() {
        ShowCurrentAdHelper helper = ShowCurrentAdHelper.getInstance(this, adKey);
        // An interstitial is requested only when the helper reports that its interval has been
        // reached.
        if(helper.reachInterval()) showInterstitialAd();
    }

    public static final int WALLPAPER_REQUEST_CODE = 1001;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode );
        // Only a successful return from the live wallpaper picker started by the wallpaper menu
        // item shows the confirmation toast. Every result is still passed to the superclass.
        if (requestCode == WALLPAPER_REQUEST_CODE && resultCode == RESULT_OK) {
            ToastUtils.showShort(this, "设置成功，请返回桌面查看");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showInterstitialAd() {
        AdProxy currentAdProxy = AdProxyManager.getCurrentAdProxy();
        currentAdProxy.showInterstitial(this, new AdInterstitialListener() {
            @Override
            public void onClosed() {

            }

            @Override
            public void onInterstitialLoadFail() {
                ShowCurrentAdHelper helper = ShowCurrentAdHelper.getInstance(FluidActivity.this, adKey);
                // When the interstitial fails to load, the shared helper is told through
                // fallbackReach.
                helper.fallbackReach();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The native side resumes before the GL view.
        nativeInterface.onResume();
        mSurfaceView.onResume();

        // When GPUQuality is above 0, the screen is cleared on resume.
        if (Settings.Current.GPUQuality > 0) nativeInterface.clearScreen();

        // Uses the same gravity threshold as updateSetting. onPause unregisters the sensor
        // unconditionally, so this re-registers it only when the current settings need it.
        if(Settings.Current.Gravity > 0.0003f) orientationSensor.register(); else orientationSensor.unregister();

        // Resumes the paused player in place. mPlayer is null when no track has been created since
        // the activity started.
        if(mPlayer != null) mPlayer.start();
    }

    @Override
    protected void onPause() {
        // Pauses in the opposite order from onResume: the GL view first, then the native side,
        // then the sensor.
        mSurfaceView.onPause();
        nativeInterface.onPause();
        orientationSensor.unregister();
        super.onPause();
        if(mPlayer != null) {
            mPlayer.pause();
            // Stored in the static field, so a recreated activity's playBgm seeks to the same
            // spot.
            musicCurrentPosition = mPlayer.getCurrentPosition();
        }

    }

    @Override
    public void onDestroy() {
        nativeInterface.onDestroy();
        super.onDestroy();
        if(mPlayer != null) mPlayer.release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获取当前触点
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchPoint.x = (int) ev.getRawX();
            this.touchPoint.y = (int) ev.getRawY();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch that lands on the simulation collapses an open toolbar, and the event is
            // still passed on to the simulation.
            if (mFloatingToolbar != null && mFloatingToolbar.isShowing()) {
                mFloatingToolbar.hide(true);
            }
        }
        InputBuffer.Instance.addEvent(event);
        // Returning true claims the gesture, so the move and up events that follow also arrive
        // here and reach InputBuffer.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first stops a running recording, then closes an open toolbar, and only leaves the
        // activity when neither applies.
        if (isRecording) {
            stopRecord(null);
        } else if (mFloatingToolbar != null && mFloatingToolbar.isShowing()) {
            mFloatingToolbar.hide(true);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Becomes true only at the end of onStartRecord and false at the start of onStopRecord. Both
     * stop paths check it, so a second stop request does nothing.
     */
    boolean isRecording = false;

    /**
     * Uses the first AVC encoder found and returns null if there is none. The loop logs every
     * profile level and keeps the last one whose profile is AVC High. resProfileLevel stays null
     * when the encoder lists no High profile.
     */
    private VideoEncodeConfig createVideoConfig() {
        MediaCodecInfo[] infos = Utils.findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (infos.length == 0) {
            return null;
        }
        MediaCodecInfo ci = infos[0];
        MediaCodecInfo.CodecCapabilities capabilities = ci.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();

        StringBuilder sb = new StringBuilder();
        if (videoCaps != null) {
            sb.append("Encoder '").append(ci.getName()).append("'\n");
            sb.append("  Video capabilities:\n");
            sb.append("  Widths: ").append(videoCaps.getSupportedWidths()).append("\n");
            sb.append("  Heights: ").append(videoCaps.getSupportedHeights()).append("\n");
            sb.append("  Frame Rates: ").append(videoCaps.getSupportedFrameRates()).append("\n");
            sb.append("  Bitrate: ").append(videoCaps.getBitrateRange());
        }

        MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
        MediaCodecInfo.CodecProfileLevel resProfileLevel = null;
        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
            sb.append("\n level=").append(profileLevel.level).append(" profile=").append(profileLevel.profile);
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                resProfileLevel = profileLevel;
            }
        }
        Log.i("@@@", sb.toString());

        int frameRate = 30;
        float quality = 0.25f;

        int width = videoWidth;
        int height = videoHeight;
        // Bitrate is 0.25 bits per pixel per frame. At 720x1280 and 30 fps that is 0.25 * 30 *
        // 921600 = 6912000. At 1080x1920 it is 15552000, which the clamp below lowers if the
        // encoder's upper limit is smaller.
        int bitrate = (int) (quality * frameRate * width * height);
        // Clamp to the encoder's maximum supported bitrate
        if (videoCaps != null && videoCaps.getBitrateRange() != null) {
            int maxBitrate = videoCaps.getBitrateRange().getUpper();
            if (bitrate > maxBitrate) {
                bitrate = maxBitrate;
            }
        }

        Log.d(TAG, "bitrate: " + bitrate);
        return new VideoEncodeConfig(
                width, height,
                bitrate, frameRate, 10,
                ci.getName(), MediaFormat.MIMETYPE_VIDEO_AVC, resProfileLevel);

    }

    /**
     * Uses the first AAC encoder, or returns null if there is none. The bitrate is 80 * 8000 =
     * 640000 and the sample rate is 44100 Hz, with the AAC Main profile.
     */
    private AudioEncodeConfig createAudioConfig() {
        MediaCodecInfo[] infos = Utils.findEncodersByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        if (infos.length == 0) {
            return null;
        }
        MediaCodecInfo mediaCodecInfo = infos[0];
        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_AUDIO_AAC);
        StringBuilder sb = new StringBuilder();
        sb.append("Encoder '").append(mediaCodecInfo.getName()).append("'");
        Log.i("@@@", sb.toString());
        int bitrate = 80 * 8000;
        int samplerate = 44100;
        return new AudioEncodeConfig(
                mediaCodecInfo.getName(), MediaFormat.MIMETYPE_AUDIO_AAC,
                bitrate, samplerate, 1,
                MediaCodecInfo.CodecProfileLevel.AACObjectMain);
    }

    /**
     * Ignores the call while a recording runs. It hides the toolbar and shows the stop button and
     * the timer text at 00:00. The button stays disabled until onStartRecord has started the
     * recorder and the timer.
     */
    void startRecord() {
        if(isRecording) return;

        if (mFloatingToolbar != null && mFloatingToolbar.isShowing()) {
            mFloatingToolbar.hide(true);
        }

        buttonRecording.setVisibility(View.VISIBLE);
        buttonRecording.setEnabled(false);
        textRecordTime.setVisibility(View.VISIBLE);
        textRecordTime.setText("00:00");

        onStartRecord();
    }

    void stopRecord(Throwable throwable) {
        if(isRecording) onStopRecord(throwable);
    }

    void onStartRecord() {
        Log.d(TAG, "onStartRecord: ");

        // mkdirs returns false when the directory already exists, so the logged value is not an
        // error signal on its own.
        Log.d(TAG, "mkdirs: " + new File(MyApplication.VIDEO_DIR).mkdirs());
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The file name carries a yyyyMMdd_HHmmss timestamp, so recordings made in different
        // seconds get different files.
        videoPath = MyApplication.VIDEO_DIR + File.separator + "魔幻粒子3D_" + timeStamp + ".mp4";

        VideoEncodeConfig videoConfig = createVideoConfig();
        AudioEncodeConfig audioConfig = null;

        // The audio config is built only when audio is wanted and permitted. When it is wanted but
        // not permitted, the toast below warns that the video will have no background music.
        if(recordAudio && hasRecordAudioPermission) {
            audioConfig = createAudioConfig();
        }

        if(recordAudio && !hasRecordAudioPermission) {
            ToastUtils.showShort(this, "因为缺少录制音频(麦克风)权限，录制的视频无背景音乐");
        }

        // The recorder reports the end of a recording through onStop, which is posted to the UI
        // thread because stopRecord updates views. If the user already stopped, stopRecord finds
        // isRecording false and only the sound plays.
        mSurfaceView.startRecording(videoConfig, audioConfig, videoPath, new GLRecordableCallback() {
            @Override
            public void onStop(final Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecord(t);
                        MediaPlayer.create(FluidActivity.this, R.raw.video_record).start();
                    }
                });
            }
        });

        // The timer runs for 121000 ms and ticks every second. Each tick shows the elapsed whole
        // seconds: at millisUntilFinished = 111000, (121000 - 111000) / 1000 = 10 gives "00:10".
        // The time shows both in the text view and as the record item's title.
        mCountDownTimer = new CountDownTimer(120 * 1000 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: " + millisUntilFinished);
                long futureMillis = 120 * 1000 + 1000;
                long count = (futureMillis - millisUntilFinished) / 1000;
                String second;
                if (count <= 9) {
                    second = "0" + count;
                } else {
                    second = String.valueOf(count);
                }
                textRecordTime.setText("00:" + second);
                String title = "00:" + second;
                mFloatingToolbar.setMenuItemTitle(R.id.action_record, title);
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: ");
                // When the countdown runs out, recording stops as if the user had stopped it.
                stopRecord(null);
            }
        };
        mCountDownTimer.start();
        // The stop button is enabled, and the flag set, only after the recorder and timer exist,
        // so a stop cannot arrive halfway through setup.
        buttonRecording.setEnabled(true);
        isRecording = true;
    }

    void onStopRecord(Throwable throwable) {
        if (!isRecording) return;
        // The flag is cleared before the recorder is stopped, so any stopRecord that arrives
        // during or after this call, such as the recorder's onStop callback, does nothing.
        isRecording = false;
        Log.d(TAG, "onStopRecord");
        mSurfaceView.stopRecording();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        buttonRecording.setVisibility(View.GONE);
        textRecordTime.setVisibility(View.GONE);
        // Puts back the record item's title, which the timer had replaced with the elapsed time.
        mFloatingToolbar.setMenuItemTitle(R.id.action_record, "录制");
        // A null throwable means a normal stop and opens the finish dialog. Any error shows a
        // toast instead.
        if (throwable == null) {
            openRecordFinishDialog();
        } else {
            ToastUtils.showShort(this, "录制过程中发生未知错误！");
        }
    }

    /**
     * Holds the recording finish dialog while it exists. It is cleared on dismiss, so at most one
     * such dialog is open at a time.
     */
    AlertDialog dialog;

    /**
     * 弹出录制完成的dialog
     */
    void openRecordFinishDialog() {
        // Does nothing while recording or while a finish dialog is already open.
        if (isRecording || dialog != null) return;

        // Asks the media scanner to index the new video so that other apps' galleries list it. The
        // result is only logged.
        MediaScannerConnection.scanFile(this,
                new String[] {
                        videoPath
                }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri == null) {
                            Log.w(TAG, "Media scanner failed for " + path);
                        } else {
                            Log.d(TAG, "Template Media scanner completed.");
                        }
                    }
                });

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FluidActivity.this);

        builder.setTitle("");
        builder.setMessage("录制完成！");
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FluidActivity.this, VideoListActivity.class);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Shares the file just recorded, with the app name as the share title.
                    shareVideo(FluidActivity.this, videoPath, getString(R.string.app_name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog = null;
            }
        });
        // Shows the dialog only while the activity is not finishing, since showing a dialog for a
        // finishing activity can fail.
        if (!isFinishing()) {
            dialog.show();
        }

    }


    /**
     * Any exception from building the file or starting the share is caught and printed, so callers
     * never see a failure.
     */
    public static void shareVideo(Context context, String videoPath, String shareTitle) {
        try {
            File file = new File(videoPath);
            YHShare.shareVideoTo(context, file, shareTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the toolbar to the floating button and this click listener. A banner ad may be shown
     * in adContainer once the toolbar has fully expanded, and it is destroyed as soon as
     * collapsing starts.
     */
    private void initFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        mFloatingToolbar = (FloatingToolbar) findViewById(R.id.floatingToolbar);
        mFloatingToolbar.setMenu(buildMenu());
        mFloatingToolbar.attachFab(fab);
        mFloatingToolbar.setClickListener(this);

        mFloatingToolbar.addMorphListener(new FloatingToolbar.MorphListener() {
            @Override
            public void onMorphEnd() {
                Log.d(TAG, "onMorphEnd: ");

                // Whether a banner is shown at all is decided by shouldShowBanner each time the
                // toolbar expands.
                if (com.welsarex.zen.utils.Utils.shouldShowBanner(FluidActivity.this)) {
                    AdProxy currentAdProxy = AdProxyManager.getCurrentAdProxy();
                    currentAdProxy.showBanner(FluidActivity.this, adContainer, new AdBannerListener() {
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
                Log.d(TAG, "onMorphStart: ");
            }

            @Override
            public void onUnmorphStart() {
                Log.d(TAG, "onUnmorphStart: ");
                AdProxy currentAdProxy = AdProxyManager.getCurrentAdProxy();
                currentAdProxy.destroyBanner(FluidActivity.this, adContainer);
            }

            @Override
            public void onUnmorphEnd() {
                Log.d(TAG, "onUnmorphEnd: ");
            }
        });

    }

    private Menu buildMenu() {
        FloatingToolbarMenuBuilder builder = new FloatingToolbarMenuBuilder(this);
        // Item ids here must match the ids checked in onItemClick. The record item's title is
        // rewritten by the timer and restored in onStopRecord.
        builder.addItem(R.id.action_particle, R.drawable.ic_fluid, showName);
        builder.addItem(R.id.action_record, R.drawable.ic_micro, "录制");
        builder.addItem(R.id.action_screenshot, R.drawable.ic_screenshot, "截图");
        builder.addItem(R.id.action_music, R.drawable.ic_music, "音乐");
        builder.addItem(R.id.action_wallpaper, R.drawable.ic_pictures, "设置壁纸");

        return builder.build();
    }

    @Override
    public void onItemClick(final MenuItem item) {
        // Picking the entry that is already selected only closes the chooser. A new pick resets
        // the position to 0 and starts that entry from the beginning. This branch does not return,
        // but none of the later id checks match it.
        if (item.getItemId() == R.id.action_music) {
            new android.app.AlertDialog.Builder(this).setSingleChoiceItems(musicNameSet, musicIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (musicIndex != which) {
                        musicIndex = which;
                        musicCurrentPosition = 0;
                        playBgm(musicIndex);
                    }
                    dialog.dismiss();
                }
            }).create().show();
        }

        // The record item toggles: it stops a running recording, otherwise it opens the option
        // dialog that leads to startRecord.
        if (item.getItemId() == R.id.action_record) {
            if (isRecording) {
                stopRecord(null);
            } else {
                recordOptionDialog();
            }
            return;
        }

        if (item.getItemId() == R.id.action_wallpaper) {
            try {
                // The wallpaper service is named by its class name string in this package.
                ComponentName component = new ComponentName(getPackageName(), "com.dradanex.NewWallpaperService");
                // The wallpaper shows the preset that is shown here.
                SettingsStorage.saveSessionSettings(this, Settings.Current, "LWPSettings");
                Intent intent;

                // Opens the system live wallpaper picker with this service preselected. The result
                // comes back to onActivityResult under WALLPAPER_REQUEST_CODE.
                intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
                startActivityForResult(intent, WALLPAPER_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (item.getItemId() == R.id.action_screenshot) {
            // A screenshot needs storage permission. If it is denied, the app details settings
            // page opens with a hint to enable storage.
            checkAndRequestPermission(new OnPermissionResult(){

                @Override
                public void granted() {
                    screenShot();
                }

                @Override
                public void denied() {
                    Log.d(TAG, "denied: ");
                    YHUtils.startApplicationDetailsSettings(FluidActivity.this, "缺少必要的权限！请点击\"权限\"，开启\"储存空间\"权限。");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
    }

    @Override
    public void onItemLongClick(MenuItem item) {
    }

    /**
     * The option dialog's confirm callback checks whether the encoder supports the stored quality,
     * then requests the permissions the chosen options need. Only a granted path ends in
     * startRecord.
     */
    private void recordOptionDialog() {
        RecordOptionDialog optionDialog = new RecordOptionDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are read from the private preferences file named default, not from
                // the default shared preferences used for the preset names.
                SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
                mFloatingToolbar.hide(true);

                MediaCodecInfo[] infos = Utils.findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (infos.length > 0) {
                    MediaCodecInfo mediaCodecInfo = infos[0];
                    MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();
                    if (videoCaps != null) {
                        // Portrait orientation: the smaller upper bound is the width, the larger one the height
                        Range<Integer> supportedWidths = videoCaps.getSupportedWidths();
                        Range<Integer> supportedHeights = videoCaps.getSupportedHeights();
                        // The smaller upper bound becomes the width. For example, upper bounds of
                        // 1920 wide and 1088 high give 1088 by 1920, which allows 1080x1920.
                        supportMaxWidth = Math.min(supportedWidths.getUpper(), supportedHeights.getUpper());
                        supportMaxHeight = Math.max(supportedWidths.getUpper(), supportedHeights.getUpper());
                    }
                    Log.d(TAG, "supportMaxWidth: " + supportMaxWidth);
                    Log.d(TAG, "supportMaxHeight: " + supportMaxHeight);
                }

                // 1 is 480x720 and is never checked against the limits. 2 (the default) is
                // 720x1280 and any other value is 1080x1920, each rejected with a toast if it
                // exceeds the supported size.
                int quality = sp.getInt("quality", 2);//1： 480*720, 2: 720P, 3: 1080P
                if (quality == 1) {
                    videoWidth = 480;
                    videoHeight = 720;
                } else if (quality == 2) {
                    videoWidth = 720;
                    videoHeight = 1280;
                    if (videoWidth > supportMaxWidth || videoHeight > supportMaxHeight) {
                        ToastUtils.showShort(FluidActivity.this, "您的设备不支持高清模式录制");
                        return;
                    }
                } else {
                    videoWidth = 1080;
                    videoHeight = 1920;
                    if (videoWidth > supportMaxWidth || videoHeight > supportMaxHeight) {
                        ToastUtils.showShort(FluidActivity.this, "您的设备不支持超清模式录制");
                        return;
                    }
                }

                // Audio recording is on unless it has been turned off. It requests storage and
                // microphone together and goes on to a separate microphone check if granted.
                recordAudio = sp.getBoolean("record_audio", true);
                if (recordAudio) {
                    checkAndRequestPermission(new OnPermissionResult(){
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
                    // Without audio, only storage is requested. If it is denied, the app details
                    // settings page opens and nothing is recorded.
                    checkAndRequestPermission(new OnPermissionResult(){
                        @Override
                        public void granted() {
                            startRecord();
                        }

                        @Override
                        public void denied() {
                            YHUtils.startApplicationDetailsSettings(FluidActivity.this, "应用缺少必要的权限！请点击\"权限\"，开启\"储存空间\"权限。");
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
            }
        });
        optionDialog.show();
    }

    /**
     * Checks the microphone on its own after the combined request. Granted sets
     * hasRecordAudioPermission and starts recording. Denied offers the settings page, or recording
     * without audio, which clears the flag and starts anyway.
     */
    private void realCheckRecordAudioPermission() {
        realCheckRecordAudioRequestPermission(new OnPermissionResult(){
            @Override
            public void granted() {
                Log.d(TAG, "checkRecordAudioPermission granted: ");
                hasRecordAudioPermission = true;
                startRecord();
            }

            @Override
            public void denied() {
                Log.d(TAG, "checkRecordAudioPermission denied: ");
                AlertDialog.Builder builder = new AlertDialog.Builder(FluidActivity.this);
                builder.setTitle("");
                builder.setMessage("缺少录制音频(麦克风)权限，是否开启该权限？");
                builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YHUtils.startApplicationDetailsSettings(FluidActivity.this, "应用缺少必要的权限！请点击\"权限\"，开启\"麦克风\"权限。");
                    }
                });
                builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override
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
        });
    }

    /**
     * Same choice as the denied branch above, shown when the combined storage and microphone
     * request fails. Its negative button also starts a silent recording.
     */
    private void onPermissionDenied() {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("缺少录制音频(麦克风)权限，是否开启该权限？");
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YHUtils.startApplicationDetailsSettings(FluidActivity.this, "应用缺少必要的权限！请点击\"权限\"，开启\"麦克风\"权限。");
            }
        });
        builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hasRecordAudioPermission = false;
                startRecord();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }



    /**
     * Plays a shutter sound and shows a progress dialog while the GL view writes a timestamped
     * JPEG.
     */
    private void screenShot() {
        MediaPlayer.create(this, R.raw.screenshot).start();
        ProgressDialog pd = YHUtils.showProgressDialog(this, "正在截图");
        Log.d(TAG, "mkdirs: " + new File(MyApplication.SCREENSHOT_DIR).mkdirs());
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String picPath = MyApplication.SCREENSHOT_DIR + File.separator + "Screenshot_" + timeStamp + ".jpg";
        mSurfaceView.screenShot(picPath, new ScreenshotCallback() {
            @Override
            public void done() {
                pd.dismiss();
                // On completion, a media scan broadcast for the file makes it visible in the
                // gallery, and the finish dialog opens.
                if (!TextUtils.isEmpty(picPath)) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(picPath));
                    intent.setData(uri);
                    sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了

                    openScreenshotFinishDialog(picPath);
                } else {
                    Toast.makeText(FluidActivity.this, "截图失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The view button opens the screenshot list with viewFirstOne set to true. The close button
     * only dismisses the dialog.
     */
    void openScreenshotFinishDialog(final String picPath) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FluidActivity.this);
        builder.setTitle("");
        builder.setMessage("已保存到：相册/魔幻粒子截图");
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FluidActivity.this, ScreenshotListActivity.class);
                intent.putExtra("viewFirstOne", true);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.app.AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * A preset change always resets the screen, because it passes true to updateSetting.
     */
    void onPresetChanged() {
        updateSetting(true);
    }

    /**
     * Copies the chosen preset into the shared Settings.Current, sets MenuButtonVisibility to 0,
     * lets process derive its dependent values, and then sends the result to the native side. The
     * sensor follows the new gravity value, and the screen is cleared only when resetModeToDefault
     * is true.
     */
    public void updateSetting(boolean resetModeToDefault) {
        Settings.Current.setFromInternalPreset(settings);
        Settings.Current.MenuButtonVisibility = 0;

        Settings.Current.process();

        // The sensor is registered only when Gravity is above 0.0003; otherwise it is
        // unregistered.
        if(Settings.Current.Gravity > 0.0003f) orientationSensor.register(); else orientationSensor.unregister();

        nativeInterface.updateSettings(Settings.Current);

        if(resetModeToDefault) nativeInterface.clearScreen();
    }

    public void updateAdvGPUFeaturesAvailable() {

    }

}

/*
 * Bottom-anchored dialog with three seek bars for particle count, size and tail length, plus a
 * button that restores defaults. Limits and defaults come from the proxy's settings object. Saved
 * values live in the preferences file particleType + "wallpaperSet", the same file GLES20Renderer
 * reads on each surface change. Dragging a bar only updates its label. Releasing it writes the
 * key, passes the value to the proxy and calls updateSetting. The count bar moves in steps of
 * NUMBER_INTERVAL, and its last position maps to the exact maximum.
 */
package com.jaltevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.timely.view.CardBackgroundView;
import com.welsarex.zen.timely.view.ColorableSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParticleSettingDialog extends Dialog
    implements SeekBar.OnSeekBarChangeListener,
               View.OnClickListener {
    public static final String TAG = "ParticleSettingDialog";
    /**
     * Step size of the count bar: position p means p*99 particles, except the last position, which
     * means numberMax.
     */
    private static final int NUMBER_INTERVAL = 99;
    
    private Activity mActivity;
    private GL2JNIViewProxy mViewProxy;
    private ParticleSettingObj settings;
    private CardBackgroundView mCardBackgroundView;
    private ColorableSeekBar mNumberSeekBar;
    private ColorableSeekBar mThickSeekBar;
    private ColorableSeekBar mTailSeekBar;
    private TextView mNumberMax;
    private TextView mThickMax;
    private TextView mTailMax;
    private TextView mNumberCurrent;
    private TextView mThickCurrent;
    private TextView mTailCurrent;
    private ImageButton mDefaultSetting;
    private SharedPreferences mPref;

    /**
     * The particle type is read from the shared "wallpaperSet" file under the key particleType. It
     * then serves as the prefix of the per-type file that holds NUMBER, THICK and TAIL.
     */
    public ParticleSettingDialog(Activity activity, GL2JNIViewProxy viewProxy) {
        super(activity, R.style.TransparentDialog);
        mActivity = activity;
        mViewProxy = viewProxy;
        settings = mViewProxy.getSettings();
        String particleType = activity.getSharedPreferences("wallpaperSet", Context.MODE_PRIVATE).getString("particleType", "");
        mPref = mActivity.getSharedPreferences(particleType+"wallpaperSet", Context.MODE_PRIVATE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_particle_setting);
        configWindow();
        mCardBackgroundView = (CardBackgroundView) findViewById(com.welsarex.zen.miniparticle.R.id.mCardBackgroundView);
        mCardBackgroundView.refresh();
        // Alpha is 255 for Line engines and 0 for all other engines.
        int alpha = mViewProxy instanceof GL2JNIViewLine ? 255 : 0;
        mCardBackgroundView.setExpandable(true, alpha);
        mNumberSeekBar = (ColorableSeekBar) findViewById(com.welsarex.zen.miniparticle.R.id.mNumberSeekBar);
        mThickSeekBar = (ColorableSeekBar) findViewById(com.welsarex.zen.miniparticle.R.id.mThickSeekBar);
        mTailSeekBar = (ColorableSeekBar) findViewById(com.welsarex.zen.miniparticle.R.id.mTailSeekBar);
        mNumberMax = (TextView) findViewById(com.welsarex.zen.miniparticle.R.id.mNumberMax);
        mThickMax = (TextView) findViewById(com.welsarex.zen.miniparticle.R.id.mThickMax);
        mTailMax = (TextView) findViewById(com.welsarex.zen.miniparticle.R.id.mTailMax);
        mNumberCurrent = (TextView) findViewById(com.welsarex.zen.miniparticle.R.id.mNumberCurrent);
        mThickCurrent = (TextView) findViewById(com.welsarex.zen.miniparticle.R.id.mThickCurrent);
        mTailCurrent = (TextView) findViewById(com.welsarex.zen.miniparticle.R.id.mTailCurrent);
        mDefaultSetting = (ImageButton) findViewById(com.welsarex.zen.miniparticle.R.id.mDefaultSetting);
        
        // Listeners are attached before setupSeekBars, so its setProgress calls already reach
        // onProgressChanged.
        mNumberSeekBar.setOnSeekBarChangeListener(this);
        mThickSeekBar.setOnSeekBarChangeListener(this);
        mTailSeekBar.setOnSeekBarChangeListener(this);
        mDefaultSetting.setOnClickListener(this);
        setupSeekBars();
    }
    
    private void setupSeekBars() {
        // Integer division truncates: numberMax 4999 gives a bar max of 50, since 4999/99 is
        // 50.49.
        mNumberSeekBar.setMax(settings.numberMax / NUMBER_INTERVAL);
        mNumberMax.setText(String.valueOf(settings.numberMax));
        mThickSeekBar.setMax(settings.thickMax);
        mThickMax.setText(String.valueOf(settings.thickMax));
        mTailSeekBar.setMax(settings.tailMax);
        mTailMax.setText(String.valueOf(settings.tailMax));
        
        // Stored values take priority; the settings values are used only for keys never saved.
        int number = mPref.getInt("NUMBER", settings.numberCurrent);
        int thick = mPref.getInt("THICK", settings.thickCurrent);
        int tail = mPref.getInt("TAIL", settings.tailCurrent);
        // A saved count maps down to the step below it: 2499 gives position 25, which stands for
        // 2475.
        mNumberSeekBar.setProgress(number / NUMBER_INTERVAL);
        mThickSeekBar.setProgress(thick);
        mTailSeekBar.setProgress(tail);
        
        // These label calls must come after setProgress. setProgress fires onProgressChanged,
        // which would show the step value (25*99=2475), and these calls replace it with the exact
        // saved number.
        setCurrentNumberText(number);
        setCurrentThickText(thick);
        setCurrentTailText(tail);
    }
    
    private void setCurrentNumberText(int number) {
        mNumberCurrent.setText(String.format("粒子数量：%d", number));
    }
    
    private void setCurrentThickText(int value) {
        mThickCurrent.setText(String.format("粒子大小：%d", value));
    }
    
    private void setCurrentTailText(int value) {
        mTailCurrent.setText(String.format("粒子长度：%d", value));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if (seekBar == mNumberSeekBar) {
            // The last position shows the exact maximum instead of progress*99: with numberMax
            // 4999, position 50 shows 4999, while 49 shows 4851.
            int real = progress == seekBar.getMax() ? settings.numberMax : progress * NUMBER_INTERVAL;
            setCurrentNumberText(real);
        } else if (seekBar == mThickSeekBar) {
            setCurrentThickText(progress);
        } else if (seekBar == mTailSeekBar) {
            setCurrentTailText(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * Values are saved only when a touch ends, so each drag writes its key once. The count uses
     * the same last-position rule as onProgressChanged, so the saved number matches the label.
     * commit writes synchronously before the proxy is updated.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == mNumberSeekBar) {
            int progress = mNumberSeekBar.getProgress();
            int real = progress == seekBar.getMax() ? settings.numberMax : progress * NUMBER_INTERVAL;
            mPref.edit().putInt("NUMBER", real).commit();
            mViewProxy.setNumber(real);
            mViewProxy.updateSetting();
        } else if (seekBar == mThickSeekBar) {
            mPref.edit().putInt("THICK", mThickSeekBar.getProgress()).commit();
            mViewProxy.setThick(mThickSeekBar.getProgress());
            mViewProxy.updateSetting();
        } else if (seekBar == mTailSeekBar) {
            mPref.edit().putInt("TAIL", mTailSeekBar.getProgress()).commit();
            mViewProxy.setTail(mTailSeekBar.getProgress());
            mViewProxy.updateSetting();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the default button registers this listener, so every click restores the defaults.
        restoreDefaultSetting();
        ToastUtils.showShort(mActivity, "默认设置");
    }

    /**
     * Defaults are the settings object's current fields. They are applied to the bars, the labels,
     * the preferences file in one commit and the proxy, followed by a single updateSetting call.
     * COLORS is left as it is. The labels are set after setProgress for the same reason as in
     * setupSeekBars.
     */
    private void restoreDefaultSetting() {
        int number = settings.numberCurrent;
        int thick = settings.thickCurrent;
        int tail = settings.tailCurrent;
        
        mNumberSeekBar.setProgress(number / NUMBER_INTERVAL);
        mThickSeekBar.setProgress(thick);
        mTailSeekBar.setProgress(tail);
        
        setCurrentNumberText(number);
        setCurrentThickText(thick);
        setCurrentTailText(tail);
        
        mPref.edit().putInt("NUMBER", number).putInt("THICK", thick).putInt("TAIL", tail).commit();
        
        mViewProxy.setNumber(number);
        mViewProxy.setThick(thick);
        mViewProxy.setTail(tail);
        mViewProxy.updateSetting();
    }

    private void configWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.horizontalMargin = 0;
        // Window margins are fractions of the container, so verticalMargin 0.25f lifts the
        // bottom-gravity window by a quarter of the container height.
        params.verticalMargin = 0.25f;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        // setLayout runs after setAttributes and makes the dialog span the full width, with its
        // height sized to the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Returns true as soon as YHUtils.isHuaweiChannel reports a match. Otherwise it needs both the
     * ad config's mainBannerChannels entry and the app's channel meta-data, and returns false if
     * either is missing. The entry is split on '|', and each part is trimmed and lowercased, so
     * "a| B " matches a channel of " b".
     */
    private boolean shouldShowBanner() {
        if (YHUtils.isHuaweiChannel(mActivity)) {
            return true;
        }
        AdConfig config = AdConfigManager.getInstance(mActivity).getAdConfig();
        if (config == null || config.reserve == null) {
            return false;
        }
        String channelsString = (String) config.reserve.get("mainBannerChannels");
        String channel = (String)YHUtils.getMetaData(mActivity, "UMENG_CHANNEL");
        if (channel == null || channelsString == null) {
            return false;
        }
        List<String> channels = Arrays.asList(channelsString.split("\\|"));
        List<String> wrappedChannels = new ArrayList<String>();
        for (String chan : channels) {
            wrappedChannels.add(chan.trim().toLowerCase());
        }
        return wrappedChannels.contains(channel.trim().toLowerCase());
    }
}

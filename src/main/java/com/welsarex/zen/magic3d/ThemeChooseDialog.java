/*
 * Bottom sheet with four theme radio buttons, backed by the same preferences file and
 * PREF_KEY_THEME key that ParticleLinearFragment reads. onCreate checks the button that matches
 * the stored theme. When the user checks another button, onCheckedChanged commits the new value,
 * calls the matching setTo...Theme method on the MainTabActivity passed in, and dismisses the
 * dialog.
 */
package com.welsarex.zen.magic3d;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welsarex.zen.framework.R;

public class ThemeChooseDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "ThemeChooseDialog";

    private RadioButton mThemeIOSButton;
    private RadioButton mThemeAndroidButton;
    private RadioButton mThemeClassicButton;
    private RadioButton mThemeCrystalButton;

    private MainTabActivity mActivity;

    private SharedPreferences mPref;

    public ThemeChooseDialog(MainTabActivity activity) {
        super(activity, R.style.TransparentDialog);
        this.mActivity = activity;
        // Preferences come from the activity and are opened once per dialog, in the constructor.
        this.mPref = mActivity.getSharedPreferences(Constants.DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_theme_choose);
        configWindow();

        mThemeIOSButton = (RadioButton) findViewById(com.welsarex.zen.miniparticle.R.id.mThemeIOSButton);
        mThemeAndroidButton = (RadioButton) findViewById(com.welsarex.zen.miniparticle.R.id.mThemeAndroidButton);
        mThemeClassicButton = (RadioButton) findViewById(com.welsarex.zen.miniparticle.R.id.mThemeClassicButton);
        mThemeCrystalButton = (RadioButton) findViewById(com.welsarex.zen.miniparticle.R.id.mThemeCrystalButton);

        // A stored value matching none of the four constants leaves every button unchecked.
        int theme = mPref.getInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_DEFAULT);
        if (theme == Constants.PREF_VALUE_THEME_IOS) {
            mThemeIOSButton.setChecked(true);
        } else if (theme == Constants.PREF_VALUE_THEME_ANDROID) {
            mThemeAndroidButton.setChecked(true);
        } else if (theme == Constants.PREF_VALUE_THEME_CLASSIC) {
            mThemeClassicButton.setChecked(true);
        } else if (theme == Constants.PREF_VALUE_THEME_CRYSTAL) {
            mThemeCrystalButton.setChecked(true);
        }

        // Attached after the stored theme is checked, so only the user's choice acts.
        mThemeIOSButton.setOnCheckedChangeListener(this);
        mThemeAndroidButton.setOnCheckedChangeListener(this);
        mThemeClassicButton.setOnCheckedChangeListener(this);
        mThemeCrystalButton.setOnCheckedChangeListener(this);
    }

    private void configWindow() {
        // Anchored to the bottom, full width and content height, with the bottom-sheet window
        // animation.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.windowAnimations = R.style.BottomDialogAnimation;    //设置窗口弹出动画
        getWindow().setAttributes(params);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are skipped, so one switch writes once and dismisses once. The value is
        // committed synchronously before the activity's theme method runs.
        if (isChecked) {
            // Each button maps to one theme constant and one MainTabActivity method. A new theme
            // needs a button, a branch here and a branch in onCreate.
            if (buttonView == mThemeIOSButton) {
                mPref.edit().putInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_IOS).commit();
                mActivity.setToIOSTheme();
            } else if (buttonView == mThemeAndroidButton) {
                mPref.edit().putInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_ANDROID).commit();
                mActivity.setToAndroidTheme();
            } else if (buttonView == mThemeClassicButton) {
                mPref.edit().putInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_CLASSIC).commit();
                mActivity.setToClassicTheme();
            } else if (buttonView == mThemeCrystalButton) {
                mPref.edit().putInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_CRYSTAL).commit();
                mActivity.setToCrystalTheme();
            }
            dismiss();
        }
    }
}

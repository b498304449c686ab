/*
 * Lets the user choose a recording quality (480, 720 or 1080) and whether to record audio, saving
 * each change at once to the shared preferences. onCreate restores both settings from the
 * preferences. The start button forwards its click to the callback given to the constructor and
 * then dismisses, so the callback runs with the choices already committed.
 */
package com.welsarex.zen.magic3d;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welsarex.zen.framework.R;

public class RecordOptionDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "ThemeChooseDialog";

    private RadioButton m480Button;
    private RadioButton m720Button;
    private RadioButton m1080Button;
    private CheckBox mAudioCheckBox;
    private Button mButtonStart;

    private SharedPreferences mPref;

    private View.OnClickListener onOkClickListener;
    private Context context;

    public RecordOptionDialog(Context context, View.OnClickListener callback) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        this.onOkClickListener = callback;
        this.mPref = context.getSharedPreferences(Constants.DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_record_option);
        configWindow();

        m480Button = (RadioButton) findViewById(com.welsarex.zen.miniparticle.R.id.m480Button);
        m720Button = (RadioButton) findViewById(com.welsarex.zen.miniparticle.R.id.m720Button);
        m1080Button = (RadioButton) findViewById(com.welsarex.zen.miniparticle.R.id.m1080Button);
        mAudioCheckBox = (CheckBox) findViewById(com.welsarex.zen.miniparticle.R.id.mAudioCheckBox);
        mButtonStart = (Button) findViewById(com.welsarex.zen.miniparticle.R.id.mButtonStart);

        m480Button.setOnCheckedChangeListener(this);
        m720Button.setOnCheckedChangeListener(this);
        m1080Button.setOnCheckedChangeListener(this);
        mAudioCheckBox.setOnCheckedChangeListener(this);
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the start button as its view and runs before dismiss.
                onOkClickListener.onClick(v);
                dismiss();
            }
        });

        // Audio recording defaults to on when no value is stored.
        boolean isRecordAudio = mPref.getBoolean(Constants.PREF_KEY_RECORD_AUDIO, true);
        mAudioCheckBox.setChecked(isRecordAudio);

        // The listeners are attached above, so each setChecked here that changes a button's state
        // also runs onCheckedChanged and writes the value back. Any stored quality other than the
        // 480 and 720 values checks the 1080 button, which then saves PREF_VALUE_QUALITY_1080.
        int quality = mPref.getInt(Constants.PREF_KEY_QUALITY, Constants.PREF_VALUE_QUALITY_DEFAULT);
        if (quality == Constants.PREF_VALUE_QUALITY_480) {
            m480Button.setChecked(true);
        } else if (quality == Constants.PREF_VALUE_QUALITY_720) {
            m720Button.setChecked(true);
        } else {
            m1080Button.setChecked(true);
        }
    }

    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.windowAnimations = com.welsarex.zen.miniparticle.R.style.ExitBottomDialogAnimation;    //设置窗口弹出动画
        getWindow().setAttributes(params);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events from the radio buttons are ignored, so only the newly selected quality
        // is written; commit writes synchronously.
        if (isChecked) {
            if (buttonView == m480Button) {
                mPref.edit().putInt(Constants.PREF_KEY_QUALITY, Constants.PREF_VALUE_QUALITY_480).commit();
            } else if (buttonView == m720Button) {
                mPref.edit().putInt(Constants.PREF_KEY_QUALITY, Constants.PREF_VALUE_QUALITY_720).commit();
            } else if (buttonView == m1080Button) {
                mPref.edit().putInt(Constants.PREF_KEY_QUALITY, Constants.PREF_VALUE_QUALITY_1080).commit();
            }
        }
        // The audio box is saved in both states, checked or not.
        if (buttonView == mAudioCheckBox) {
            mPref.edit().putBoolean(Constants.PREF_KEY_RECORD_AUDIO, isChecked).commit();
        }
    }
}

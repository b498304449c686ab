/*
 * Shows six color swatches, one for the background and five for the speed gradient, and lets the
 * user change each through a color picker dialog. Each swatch's background is tinted with its
 * stored color. A chosen color is written under the bare key to the inherited sharedPreferences
 * store, and under the key plus the particleType suffix to mUserPref; these suffixed keys are the
 * ones MotionActivity.init copies back on creation. defaultSetting resets all six swatches and
 * both stores to the DEFAULT_ constants.
 */
package com.welsarex.zen.magic3d.motion;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.miniparticle.R;

import petrov.kristiyan.colorpicker.ColorPicker;

public class MotionColorFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MotionColorFragment";
    /**
     * These must match the fallbacks in MotionActivity.init, so that the swatch and the activity
     * agree when nothing is stored.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0XFF000000;
    public static final int DEFAULT_SPEED0_COLOR = 0XFF000087;
    public static final int DEFAULT_SPEED1_COLOR = 0XFF0000ff;
    public static final int DEFAULT_SPEED2_COLOR = 0XFF00C0FF;
    public static final int DEFAULT_SPEED3_COLOR = 0XFFA70011;
    public static final int DEFAULT_SPEED4_COLOR = 0XFFE52B00;
    /**
     * Suffix from MotionActivity.getParticleType(), fixed when init runs.
     */
    private String particleType;

    public MotionColorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory rather than the constructor, since only the factory sets layoutId.
     */
    public static MotionColorFragment newInstance() {
        MotionColorFragment fragment = new MotionColorFragment();
        fragment.layoutId = com.welsarex.zen.miniparticle.R.layout.fragment_motion_color;
        return fragment;
    }

    private AppCompatButton backgroundColorPreview;
    private AppCompatButton gradientColorSpeed_0Preview;

    private AppCompatButton gradientColorSpeed_1Preview;
    private AppCompatButton gradientColorSpeed_2Preview;
    private AppCompatButton gradientColorSpeed_3Preview;
    private AppCompatButton gradientColorSpeed_4Preview;

    private SharedPreferences mUserPref;

    @Override
    protected void findAllView(View view) {
        // Looks up the six buttons. init and bindListener use these fields, so this lookup has to
        // run before them.
        super.findAllView(view);

        backgroundColorPreview = view.findViewById(com.welsarex.zen.miniparticle.R.id.backgroundColorPreview);
        gradientColorSpeed_0Preview = view.findViewById(com.welsarex.zen.miniparticle.R.id.gradientColorSpeed_0Preview);
        gradientColorSpeed_1Preview = view.findViewById(com.welsarex.zen.miniparticle.R.id.gradientColorSpeed_1Preview);
        gradientColorSpeed_2Preview = view.findViewById(com.welsarex.zen.miniparticle.R.id.gradientColorSpeed_2Preview);
        gradientColorSpeed_3Preview = view.findViewById(com.welsarex.zen.miniparticle.R.id.gradientColorSpeed_3Preview);
        gradientColorSpeed_4Preview = view.findViewById(com.welsarex.zen.miniparticle.R.id.gradientColorSpeed_4Preview);
    }

    @Override
    protected void init() {
        super.init();

        // The cast requires the host to be MotionActivity; any other activity throws
        // ClassCastException here.
        particleType = ((MotionActivity) getActivity()).getParticleType();

        mUserPref = YHUtils.getMultiProcessSharedPreferences(getContext());

        // SRC_IN keeps the drawable's shape and replaces its colors with the stored one, falling
        // back to the DEFAULT_ constant when the key is absent.
        backgroundColorPreview.getBackground().setColorFilter(mUserPref.getInt("backgroundColor_key" + particleType, DEFAULT_BACKGROUND_COLOR), PorterDuff.Mode.SRC_IN);
        gradientColorSpeed_0Preview.getBackground().setColorFilter(mUserPref.getInt("gradientColorSpeed_0_key" + particleType, DEFAULT_SPEED0_COLOR), PorterDuff.Mode.SRC_IN);
        gradientColorSpeed_1Preview.getBackground().setColorFilter(mUserPref.getInt("gradientColorSpeed_1_key" + particleType, DEFAULT_SPEED1_COLOR), PorterDuff.Mode.SRC_IN);
        gradientColorSpeed_2Preview.getBackground().setColorFilter(mUserPref.getInt("gradientColorSpeed_2_key" + particleType, DEFAULT_SPEED2_COLOR), PorterDuff.Mode.SRC_IN);
        gradientColorSpeed_3Preview.getBackground().setColorFilter(mUserPref.getInt("gradientColorSpeed_3_key" + particleType, DEFAULT_SPEED3_COLOR), PorterDuff.Mode.SRC_IN);
        gradientColorSpeed_4Preview.getBackground().setColorFilter(mUserPref.getInt("gradientColorSpeed_4_key" + particleType, DEFAULT_SPEED4_COLOR), PorterDuff.Mode.SRC_IN);

    }

    @Override
    protected void bindListener() {
        super.bindListener();

        // One listener serves all six buttons; onClick tells them apart by identity.
        backgroundColorPreview.setOnClickListener(this);
        gradientColorSpeed_0Preview.setOnClickListener(this);
        gradientColorSpeed_1Preview.setOnClickListener(this);
        gradientColorSpeed_2Preview.setOnClickListener(this);
        gradientColorSpeed_3Preview.setOnClickListener(this);
        gradientColorSpeed_4Preview.setOnClickListener(this);
    }

    @Override
    protected void defaultSetting() {
        super.defaultSetting();

        // Each color is reset in three places: the swatch tint, the bare key in sharedPreferences
        // and the suffixed key in mUserPref. Without the mUserPref write, the swatch would show
        // the old color the next time init runs, because init reads mUserPref.
        backgroundColorPreview.getBackground().setColorFilter(DEFAULT_BACKGROUND_COLOR, PorterDuff.Mode.SRC_IN);
        sharedPreferences.edit().putInt("backgroundColor_key", DEFAULT_BACKGROUND_COLOR).commit();
        mUserPref.edit().putInt("backgroundColor_key" + particleType, DEFAULT_BACKGROUND_COLOR).commit();

        gradientColorSpeed_0Preview.getBackground().setColorFilter(DEFAULT_SPEED0_COLOR, PorterDuff.Mode.SRC_IN);
        sharedPreferences.edit().putInt("gradientColorSpeed_0_key", DEFAULT_SPEED0_COLOR).commit();
        mUserPref.edit().putInt("gradientColorSpeed_0_key" + particleType, DEFAULT_SPEED0_COLOR).commit();

        gradientColorSpeed_1Preview.getBackground().setColorFilter(DEFAULT_SPEED1_COLOR, PorterDuff.Mode.SRC_IN);
        sharedPreferences.edit().putInt("gradientColorSpeed_1_key", DEFAULT_SPEED1_COLOR).commit();
        mUserPref.edit().putInt("gradientColorSpeed_1_key" + particleType, DEFAULT_SPEED1_COLOR).commit();

        gradientColorSpeed_2Preview.getBackground().setColorFilter(DEFAULT_SPEED2_COLOR, PorterDuff.Mode.SRC_IN);
        sharedPreferences.edit().putInt("gradientColorSpeed_2_key", DEFAULT_SPEED2_COLOR).commit();
        mUserPref.edit().putInt("gradientColorSpeed_2_key" + particleType, DEFAULT_SPEED2_COLOR).commit();

        gradientColorSpeed_3Preview.getBackground().setColorFilter(DEFAULT_SPEED3_COLOR, PorterDuff.Mode.SRC_IN);
        sharedPreferences.edit().putInt("gradientColorSpeed_3_key", DEFAULT_SPEED3_COLOR).commit();
        mUserPref.edit().putInt("gradientColorSpeed_3_key" + particleType, DEFAULT_SPEED3_COLOR).commit();

        gradientColorSpeed_4Preview.getBackground().setColorFilter(DEFAULT_SPEED4_COLOR, PorterDuff.Mode.SRC_IN);
        sharedPreferences.edit().putInt("gradientColorSpeed_4_key", DEFAULT_SPEED4_COLOR).commit();
        mUserPref.edit().putInt("gradientColorSpeed_4_key" + particleType, DEFAULT_SPEED4_COLOR).commit();
    }

    @Override
    public void onClick(View view) {
        // The stored color is passed in both as the dialog's preselected button and as the value a
        // pick is compared against.
        if (view == backgroundColorPreview) {
            openColorDialog(mUserPref.getInt("backgroundColor_key" + particleType, DEFAULT_BACKGROUND_COLOR), "backgroundColor_key", backgroundColorPreview);
        }

        if (view == gradientColorSpeed_0Preview) {
            openColorDialog(mUserPref.getInt("gradientColorSpeed_0_key" + particleType, DEFAULT_SPEED0_COLOR), "gradientColorSpeed_0_key", gradientColorSpeed_0Preview);
        }

        if (view == gradientColorSpeed_1Preview) {
            openColorDialog(mUserPref.getInt("gradientColorSpeed_1_key" + particleType, DEFAULT_SPEED1_COLOR), "gradientColorSpeed_1_key", gradientColorSpeed_1Preview);
        }
        if (view == gradientColorSpeed_2Preview) {
            openColorDialog(mUserPref.getInt("gradientColorSpeed_2_key" + particleType, DEFAULT_SPEED2_COLOR), "gradientColorSpeed_2_key", gradientColorSpeed_2Preview);
        }
        if (view == gradientColorSpeed_3Preview) {
            openColorDialog(mUserPref.getInt("gradientColorSpeed_3_key" + particleType, DEFAULT_SPEED3_COLOR), "gradientColorSpeed_3_key", gradientColorSpeed_3Preview);
        }
        if (view == gradientColorSpeed_4Preview) {
            openColorDialog(mUserPref.getInt("gradientColorSpeed_4_key" + particleType, DEFAULT_SPEED4_COLOR), "gradientColorSpeed_4_key", gradientColorSpeed_4Preview);
        }

    }

    /**
     * key is the bare key; the suffixed form is built only for mUserPref. target is the swatch
     * that gets re-tinted after a pick.
     */
    private void openColorDialog(int defaultColor, String key, AppCompatButton target) {
        ColorPicker colorPicker = new ColorPicker(getActivity());

        colorPicker.setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {
            @Override
            public void setOnFastChooseColorListener(int position, int color) {
                Log.d(TAG, "onChooseColor: " + color);

                // Picking the color already stored writes nothing and leaves the tint as is, e.g.
                // 0XFF000087 for speed 0 when nothing has been changed.
                if (defaultColor != color) {
                    sharedPreferences.edit().putInt(key, color).commit();

                    mUserPref.edit().putInt(key + particleType, color).commit();

                    target.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }

            // Cancelling keeps both the stored color and the tint.
            @Override
            public void onCancel() {

            }
        });
        // The palette comes from R.array.my_colors, laid out in 5 columns of round buttons, with
        // defaultColor marking the current choice.
        colorPicker.setDefaultColorButton(defaultColor)
                .setRoundColorButton(true)
                .setColors(R.array.my_colors)
                .setColumns(5)
                .show();
    }

}

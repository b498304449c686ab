/*
 * Base for the settings pages shown over the motion screen. It inflates the layout named by
 * layoutId, then onViewCreated runs findAllView, init and bindListener in that order, so later
 * steps can use the fields found earlier. The collapse arrow pops the back stack, and the undo
 * button calls defaultSetting. onStart slides the content view up from below with a spring.
 * getContentHeight, getContentAnimDelay and showContentAnim let subclasses tune that entry and the
 * container height chosen by the menu that opens them.
 */
package com.welsarex.zen.magic3d.motion;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.Fragment;

import cn.jzvd.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.magic3d.MyApplication;

public class BaseFragment extends Fragment {
    private ImageButton ic_collapse_arrow;
    private ImageButton ic_undo_white;
    private View content, background;
    /**
     * Layout resource for onCreateView. A subclass must set it before the view is created, because
     * it is inflated as is.
     */
    public int layoutId;
    private ViewGroup adContainer;
    SharedPreferences sharedPreferences; // 默认的SharedPreferences

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutId, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findAllView(view);
        init();
        bindListener();
    }

    protected void findAllView(View view) {
        content = view.findViewById(R.id.content);
        background = view.findViewById(com.welsarex.zen.miniparticle.R.id.background);
        ic_collapse_arrow = view.findViewById(com.welsarex.zen.miniparticle.R.id.ic_collapse_arrow);
        ic_undo_white = view.findViewById(com.welsarex.zen.miniparticle.R.id.ic_undo_white);
        // The layout is expected to hold content, ic_collapse_arrow and ic_undo_white, since
        // onStart and bindListener call methods on them without null checks. adContainer is only
        // looked up here.
        adContainer = view.findViewById(com.welsarex.zen.framework.R.id.adContainer);
    }

    protected void init() {
        // The cast requires the host activity to be a MotionActivity, which supplies the default
        // preferences.
        sharedPreferences = ((MotionActivity)getActivity()).getDefaultPreferences();
    }

    /**
     * 内容高度
     * @return 内容区域的高度（px）
     */
    public int getContentHeight(){
        // This is 600 dp in pixels, e.g. 1800 px at density 3.0. The bottom menu sizes the
        // fragment container to this value before opening the page.
        return QMUIDisplayHelper.dp2px(MyApplication.getAppContext(),600);
    }

    /**
     * 内容入场动画延迟
     * @return 延迟毫秒数
     */
    public long getContentAnimDelay(){
        return 0;
    }

    /**
     * 是否显示内容入场动画
     * @return 显示则为 true
     */
    public boolean showContentAnim(){
        return true;
    }

    protected void bindListener() {
        ic_collapse_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        ic_undo_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultSetting();
            }
        });
    }

    // 默认设置
    protected void defaultSetting() {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord("默认设置")
                .create();
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
        // Dismisses the tip after 2000 ms, unless the user already tapped outside it or the
        // activity is finishing.
        new SafeHandler(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipDialog != null && tipDialog.isShowing() && !getActivity().isFinishing()) {
                    tipDialog.dismiss();
                }
            }
        }, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (showContentAnim()) {
            // content 出场
            int screenHeight = QMUIDisplayHelper.getScreenHeight(getActivity());
            // Starts two thirds of a screen height below its resting place, using integer
            // division; e.g. a 1920 px screen gives 1280 px.
            content.setTranslationY(screenHeight * 2 / 3);
            SpringAnimation itemAnimY = new SpringAnimation(content, DynamicAnimation.TRANSLATION_Y, 0);
            // A low stiffness of 50 with damping 0.75 gives a slow rise with a slight overshoot
            // before the view settles at translation 0.
            itemAnimY.getSpring().setStiffness(50);
            itemAnimY.getSpring().setDampingRatio(0.75f);
            new SafeHandler(getActivity()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemAnimY.start();
                }
            }, getContentAnimDelay());
        }
    }
}

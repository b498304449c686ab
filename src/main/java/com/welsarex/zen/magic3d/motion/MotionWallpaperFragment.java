/*
 * A settings screen whose single button opens the system live-wallpaper preview with
 * MotionWallpaperService already chosen. onClick starts that chooser with startActivityForResult,
 * and onActivityResult shows a success toast only for RESULT_OK, then removes this fragment from
 * the back stack whether or not the user applied the wallpaper. bindListener attaches the click
 * handler to the view that findAllView found.
 */
package com.welsarex.zen.magic3d.motion;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.miniparticle.R;

/******************************************************************************
 ***** MotionWallpaperFragment
 ******************************************************************************
 *
 * 魔法粒子壁纸的设置界面
 *
 */
public class MotionWallpaperFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MotionWallpaperFragment";

    private View set_wallpaper;

    public static MotionWallpaperFragment newInstance() {
        MotionWallpaperFragment fragment = new MotionWallpaperFragment();
        fragment.layoutId = R.layout.fragment_motion_wallpaper;
        return fragment;
    }

    @Override
    protected void findAllView(View rootView) {
        super.findAllView(rootView);
        set_wallpaper = rootView.findViewById(R.id.set_wallpaper);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        // set_wallpaper is assigned in findAllView, so this call assumes findAllView has already
        // run.
        set_wallpaper.setOnClickListener(this);
    }

    @Override
    protected void defaultSetting() {
        super.defaultSetting();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode " + requestCode + " resultCode " + resultCode );
        // The request code must match the one used in onClick.
        if (requestCode == MotionActivity.WALLPAPER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showShort(getActivity(), "设置成功，请返回桌面查看");
            }

            // Pops this fragment even on cancel, so the user goes back after any answer from the
            // chooser.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from building or starting the intent, such as ActivityNotFoundException
        // when no chooser exists, is printed and ignored, and the user sees no message.
        try {
            // The service is named by a string, so it must match the fully qualified name of
            // MotionWallpaperService; a rename breaks it without a compile error.
            ComponentName cn = new ComponentName(getActivity().getPackageName(), "com.welsarex.zen.magic3d.motion.MotionWallpaperService");
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
            startActivityForResult(intent,MotionActivity.WALLPAPER_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

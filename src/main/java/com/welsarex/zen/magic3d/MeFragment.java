/*
 * Shows the Me page as a list of option rows, and a single onClick routes each tap by comparing
 * the clicked view with the stored rows. Row backgrounds follow the theme saved in
 * SharedPreferences. init refreshes them when the view is created and again whenever the pager
 * selects this page through onSelected. Purchase, sharing and the motion screen need the host to
 * be MainTabActivity, which provides the share object and receives the motion result.
 */
package com.welsarex.zen.magic3d;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.motion.MotionActivity;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.share.AppShareDialog;

/**
 * 我
 */
public class MeFragment extends Fragment implements View.OnClickListener, FragmentSelectListener {
    /**
     * Set in onCreateView, where the cast requires the host to be MainTabActivity.
     */
    private MainTabActivity mActivity;

    private SharedPreferences mPref;

    private ViewGroup logo_item;
    private ViewGroup record_item;
    private ViewGroup screenshot_item;
    private ViewGroup theme_item;
    private ViewGroup remove_ads_item;
    private ViewGroup share_item;
    private ViewGroup contact_us_item;
    private ViewGroup feedback_item;
    private ViewGroup privacy_policy_item;

    private View mRootView;

    private TextView mLogoText;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mPref = getContext().getSharedPreferences(Constants.DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);
        mActivity = (MainTabActivity) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_me, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLogoText = view.findViewById(R.id.text0);

        logo_item = view.findViewById(R.id.logo_item);
        record_item = view.findViewById(R.id.record_item);
        screenshot_item = view.findViewById(R.id.screenshot_item);
        theme_item = view.findViewById(R.id.theme_item);
        remove_ads_item = view.findViewById(R.id.remove_ads_item);
        share_item = view.findViewById(R.id.share_item);
        contact_us_item = view.findViewById(R.id.contact_us_item);
        feedback_item = view.findViewById(R.id.feedback_item);
        privacy_policy_item = view.findViewById(R.id.privacy_policy_item);

        logo_item.setOnClickListener(this);
        screenshot_item.setOnClickListener(this);
        record_item.setOnClickListener(this);
        theme_item.setOnClickListener(this);
        remove_ads_item.setOnClickListener(this);
        share_item.setOnClickListener(this);
        contact_us_item.setOnClickListener(this);
        feedback_item.setOnClickListener(this);
        privacy_policy_item.setOnClickListener(this);

        init();
    }

    /**
     * Runs on view creation and again from onSelected, so row visibility and backgrounds are
     * refreshed each time the page is selected.
     */
    private void init() {
        YHUtils.isAdvanceApp(mActivity);

        // Hides the feedback row when the current channel is opened; nothing here makes the row
        // visible again.
        if (YHUtils.isCurrentChannelOpened(getActivity())) {
            feedback_item.setVisibility(View.GONE);
        }

        updateBackground();
    }

    @Override
    public void onClick(View v) {
        if (v == logo_item) {
            // Started from the fragment with MOTION_REQUEST_CODE. MainTabActivity.onActivityResult
            // checks the returned code and opens the payment dialog on 1023.
            startActivityForResult(new Intent(mActivity, MotionActivity.class), MainTabActivity.MOTION_REQUEST_CODE);
        } else if (v == record_item) {
            startActivity(new Intent(mActivity, VideoListActivity.class));
        } else if (v == screenshot_item) {
            startActivity(new Intent(mActivity, ScreenshotListActivity.class));
        } else if (v == theme_item) {
            ThemeChooseDialog dialog = new ThemeChooseDialog(mActivity);
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        } else if (v == remove_ads_item) {
            // There are three outcomes. An already advanced app shows a toast and stops, a device
            // without pay support shows a different toast and stops, and otherwise the payment
            // dialog opens.
            if (YHUtils.isAdvanceApp(mActivity)) {
                ToastUtils.showShort(mActivity, "您已经是专业版了");
                return;
            }

            if (!YHUtils.isSupportPay(mActivity)) {
                ToastUtils.showShort(mActivity, "暂不开放");
                return;
            }

            PayAmountChooseDialog dialog = new PayAmountChooseDialog(mActivity);
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        } else if (v == share_item) {
            // The share dialog uses the MagicAppShare instance created in
            // MainTabActivity.onCreate.
            AppShareDialog dialog = new AppShareDialog(mActivity, mActivity.getAppShare());
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        } else if (v == contact_us_item) {
            startActivity(new Intent(mActivity, ContactUsActivity.class));
        } else if (v == privacy_policy_item) {
            YHUtils.startWebView(getActivity(),
                    SplashActivity.privacyPolicyUrl);
        } else if (v == feedback_item) {
            YHUtils.vivoFeedback(getActivity());
        }
    }

    public void updateBackground() {
        // MainTabFragment may call this before the page view exists. In that case nothing is
        // applied here, and init applies the theme once the view is created.
        if (mRootView == null) {
            return;
        }

        int theme = mPref.getInt(Constants.PREF_KEY_THEME, Constants.PREF_VALUE_THEME_DEFAULT);

        ViewGroup root = (ViewGroup) mRootView;
        // Only direct children of the root get a background; nested views keep their own.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);

            // themes 0 and 1 use the dark item background
            if (theme == Constants.PREF_VALUE_THEME_IOS || theme == Constants.PREF_VALUE_THEME_ANDROID) {
                // For example, with the iOS theme stored, every row gets the black item
                // background; any other stored value outside the two listed gives the normal one.
                child.setBackgroundResource(R.drawable.background_option_item_black);
            } else {
                child.setBackgroundResource(R.drawable.background_option_item);
            }
        }
    }

    @Override
    public void onSelected() {
        init();
    }
}

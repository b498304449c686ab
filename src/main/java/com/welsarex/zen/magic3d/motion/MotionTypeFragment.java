/*
 * Shows the particle presets from MotionActivity.PARTICLE_TYPES as a grid of tappable items, each
 * marked locked or unlocked, and lets the user pick one or unlock a locked one through a rewarded
 * video. init seeds one lock flag per index in multi-process preferences, only while the
 * initMotion1 flag is unset, then tryUnlockParticles copies the stored flags onto the shared
 * static Preset objects before the items are built from them. Tapping a locked item opens
 * UnlockProDialog, whose negative callback may start ShowAdVideoTask; the task waits for the
 * activity's AdVideoCache, shows the video, and on reward unlockParticle stores the flag, updates
 * the preset and swaps the icon. Tapping an unlocked item selects it on the activity and closes
 * this panel.
 */
package com.welsarex.zen.magic3d.motion;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradanex.Preset;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdVideoCache;
import com.welsarex.zen.ad.AdVideoRewardListener;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.MyApplication;
import com.welsarex.zen.magic3d.UnlockProDialog;
import com.welsarex.zen.miniparticle.R;

public class MotionTypeFragment extends BaseFragment {
    public static final String TAG = "MotionTypeFragment";
    private TextView typeCaption;
    private QMUIFloatLayout floatLayout;
    /**
     * Stored keys are this prefix plus the list index, such as motion_particle3, and a true value
     * means locked; because keys follow list positions, reordering PARTICLE_TYPES moves each
     * stored flag to a different preset.
     */
    public static final String UNLOCK_KEY_PREFIX = "motion_particle";
    private SharedPreferences mUserPref;

    public static MotionTypeFragment newInstance() {
        MotionTypeFragment fragment = new MotionTypeFragment();
        fragment.layoutId = R.layout.fragment_motion_type;
        return fragment;
    }

    @Override
    protected void findAllView(View rootView) {
        super.findAllView(rootView);
        typeCaption = rootView.findViewById(R.id.typeCaption);
        floatLayout = rootView.findViewById(R.id.floatLayout);
    }

    @Override
    protected void init() {
        super.init();
        mUserPref = YHUtils.getMultiProcessSharedPreferences(getContext());
        // The cast requires the host activity to be MotionActivity; the name is used below to
        // highlight the preset that is currently chosen.
        String particleTypeName = ((MotionActivity)getActivity()).getParticleTypeName();

        // 初始化默认解锁配置
        if (!mUserPref.getBoolean("initMotion1", false)) {
            // The flag is written before the loop, so seeding happens once per preference store; a
            // preset added later has no key and is read as locked by the true default in
            // tryUnlockParticles.
            mUserPref.edit().putBoolean("initMotion1", true).commit();
            for (int i=0; i < MotionActivity.PARTICLE_TYPES.size(); ++i) {
                Preset preset = MotionActivity.PARTICLE_TYPES.get(i);
                // Seeds each index with the preset's built-in Unlockable value as its first stored
                // lock state.
                mUserPref.edit().putBoolean(UNLOCK_KEY_PREFIX + i, preset.Unlockable ).commit();
            }
        }
        // 根据用户设置更新是否解锁
        tryUnlockParticles();

        // 配置列表
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i=0; i < MotionActivity.PARTICLE_TYPES.size(); ++i) {
            // Copied into a final local so the click listener and ShowAdVideoTask receive this
            // item's index.
            final int index = i;
            final Preset preset = MotionActivity.PARTICLE_TYPES.get(i);

            // Inflated without a parent; the layout params are supplied when the item is added to
            // floatLayout.
            View typeItem = inflater.inflate(R.layout.motion_type_item, null);
            TextView typeName = typeItem.findViewById(R.id.typeName);
            typeName.setText(preset.Name);

            if (preset.Name.equals(particleTypeName)) {
                typeItem.setBackgroundResource(R.drawable.text_background_highlight);
            }

            ImageView checkMark = typeItem.findViewById(R.id.iv_check_mark);
            if (preset.Unlockable) {
                checkMark.setImageResource(R.drawable.ic_lock);
            } else {
                checkMark.setImageResource(R.drawable.ic_no_lock);
            }
            typeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlockable is read at click time rather than at build time, so an item
                    // unlocked by a reward can be selected without rebuilding the list.
                    if (preset.Unlockable) {
                        UnlockProDialog dialog = new UnlockProDialog(getActivity());
                        dialog.setOnNegativeCallback(new Runnable() {
                            @Override
                            public void run() {
                                // When isShouldShowVideo returns false, the negative button does
                                // nothing more and the item stays locked.
                                if (AdProxyManager.isShouldShowVideo()) {
                                    new ShowAdVideoTask().execute(index);
                                }
                            }
                        });
                        dialog.show();
                        // Returning here keeps a locked preset from being selected.
                        return;
                    }

                    MotionActivity activity = (MotionActivity)getActivity();
                    activity.selectParticleType(index);

                    // going back
                    activity.pop();
                }
            });
            // Each item is 136 dp wide with wrapped height, and the float layout arranges the
            // items into rows.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(YHUtils.dip2px(getContext(),136),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            floatLayout.addView(typeItem, lp);
        }
    }

    // 初始化解锁标志
    private void tryUnlockParticles() {
        // The stored flag replaces the preset's built-in value; an index with no stored key
        // defaults to true, so it stays locked.
        for (int i=0; i < MotionActivity.PARTICLE_TYPES.size(); ++i) {
            long curTime = System.currentTimeMillis();
            boolean unlockable = mUserPref.getBoolean(UNLOCK_KEY_PREFIX + i, true); // 默认值为true，表示未解锁
            Log.d(TAG,"UserPref.getBoolean cost : " + (System.currentTimeMillis()-curTime));
            Log.d(TAG, "tryUnlockParticles: " + i + "->" + unlockable);
            MotionActivity.PARTICLE_TYPES.get(i).Unlockable = unlockable;
        }

        // 不需要解锁的时候，全部解锁
        if (!YHUtils.isNeedUnlock(getContext())) {
            for (int i=0; i < MotionActivity.PARTICLE_TYPES.size(); ++i) {
                MotionActivity.PARTICLE_TYPES.get(i).Unlockable = false;
            }
        }

        // 专业版全部解锁
        if (YHUtils.isAdvanceApp(getContext())) {
            for (int i=0; i < MotionActivity.PARTICLE_TYPES.size(); ++i) {
                MotionActivity.PARTICLE_TYPES.get(i).Unlockable = false;
            }
        }

    }

    /**
     * The index is both the preference key suffix and the child position in floatLayout, which
     * holds because init adds exactly one child per preset in list order.
     */
    private void unlockParticle(int index) {
        Log.d(TAG, "unlockParticle: " + index );
        mUserPref.edit().putBoolean(UNLOCK_KEY_PREFIX+index, false).commit();
        MotionActivity.PARTICLE_TYPES.get(index).Unlockable = false;
        // Only the child at position index has its icon swapped to the unlocked image.
        for (int i=0; i < floatLayout.getChildCount(); ++i) {
            if (i == index) {
                ImageView checkMark = floatLayout.getChildAt(i).findViewById(R.id.iv_check_mark);
                checkMark.setImageResource(R.drawable.ic_no_lock);
            }
        }

        ToastUtils.showLong(getActivity(),"成功解锁《"+MotionActivity.PARTICLE_TYPES.get(index).Name+"》");
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void defaultSetting() {
        super.defaultSetting();
    }

    @Override
    public int getContentHeight() {
        return QMUIDisplayHelper.dp2px(MyApplication.getAppContext(), 500);
    }

    @Override
    public boolean showContentAnim() {
        return true;
    }

    // 后台等待广告加载后播放
    class ShowAdVideoTask extends AsyncTask<Integer, Void, Integer> {
        private ProgressDialog dialog;

        /**
         * Runs on the UI thread before doInBackground; the spinner can be dismissed with the back
         * button, which only hides it while the task keeps running.
         */
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请稍后");
            dialog.show();
        }

        /**
         * Receives the preset index that doInBackground passed through and runs on the UI thread.
         */
        protected void onPostExecute(final Integer particleIndexHolder) {
            if (dialog != null)
                dialog.dismiss();

            // A fragment detached during the wait has no activity to show the video in.
            MotionActivity activity = (MotionActivity) getActivity();
            if (activity == null) {
                return;
            }
            AdVideoCache adVideoCache = activity.getAdVideoCache();
            // If the cache is still null after the wait, no video plays and the item stays locked.
            if (adVideoCache != null) {
                adVideoCache.showVideo(activity, new AdVideoRewardListener() {
                    @Override
                    public void onReward() {
                        Log.d(TAG, "onReward: unlock particle " + particleIndexHolder);
                        // The reward callback is the only path in this class that calls
                        // unlockParticle.
                        unlockParticle(particleIndexHolder);

                    }
                });
            }
        }

        @Override
        protected Integer doInBackground(Integer... integers) {

            // Polls up to 10 times at 100 ms, so the wait is about one second at most. It ends early
            // when the fragment is detached.
            for (int i=0; i < 10; ++i ) {
                MotionActivity activity = (MotionActivity) getActivity();
                if (activity == null) {
                    break;
                }
                // Reads the cache while holding the activity's monitor, so the read is ordered
                // with any code that sets the cache while synchronized on the same activity.
                synchronized (activity) {
                    AdVideoCache adVideoCache = activity.getAdVideoCache();
                    if (adVideoCache != null) {
                        break;
                    }
                }

                try {
                    // An interrupt is ignored and polling carries on with the next round.
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
            }

            // Returns the index given to execute unchanged, such as 3 for execute(3), so
            // onPostExecute knows which preset to unlock.
            return integers[0];

        }
    }


}

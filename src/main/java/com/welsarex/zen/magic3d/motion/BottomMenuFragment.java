/*
 * Bottom menu of the motion screen. Three items replace the fragment container with a settings
 * page, and a fourth takes a screenshot of the whole display. For a screenshot, the click asks for
 * storage permission, and startScreenCapture then asks for screen-capture consent.
 * onActivityResult stores that result and starts MotionScreenRecorderService with it; the service,
 * bound in onActivityCreated, receives mHandler through its binder. A message with what 0 on that
 * handler builds the projection, mirrors the display into an ImageReader and, after a second,
 * saves the frame as a PNG.
 */
package com.welsarex.zen.magic3d.motion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.MyApplication;
import com.welsarex.zen.magic3d.ScreenshotListActivity;
import com.welsarex.zen.miniparticle.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BottomMenuFragment extends Fragment {
    /**
     * Duration in ms of the shared-element moves to a settings page. onStart's 200 ms reveal delay
     * equals it.
     */
    public static final long MOVE_DEFAULT_TIME = 200;

    public static final String TAG = "BottomMenuFragment";
    private ViewGroup wallpaperItem, colorItem, typeItem, screenshot_item;
    private TextView typeCaption;
    /**
     * Id of the menu item that opened the last page. onStart keeps that item in place and animates
     * only the others back in. It stays 0 until the first click.
     */
    private int lastClickViewId;
    private QMUIFloatLayout floatLayout;
    private ServiceConnection conn;

    public static BottomMenuFragment newInstance() {
        return new BottomMenuFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_menu, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findAllView(view);
        init();
        bindListener(view);
    }

    private void findAllView(View view) {
        wallpaperItem = view.findViewById(R.id.wallpaperItem);
        colorItem = view.findViewById(R.id.colorItem);
        typeItem = view.findViewById(R.id.typeItem);
        screenshot_item = view.findViewById(R.id.screenshot_item);
        floatLayout = view.findViewById(R.id.floatLayout);
        typeCaption = view.findViewById(R.id.typeCaption);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // densityDpi from these metrics is passed to the virtual display, so the mirrored content
        // uses the screen's density.
        mMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // The usable screen size is tried first, and the full screen size is used if QMUI throws.
        // These sizes fix the dimensions of the ImageReader and the virtual display.
        try {
            mScreenWidth = QMUIDisplayHelper.getUsefulScreenWidth(getActivity());
            mScreenHeight = QMUIDisplayHelper.getUsefulScreenHeight(getActivity());
        } catch (Exception e) {
            mScreenWidth = QMUIDisplayHelper.getScreenWidth(getActivity());
            mScreenHeight = QMUIDisplayHelper.getScreenHeight(getActivity());
        }
        Log.d(TAG, "onActivityCreated: mScreenWidth = " + mScreenWidth);
        Log.d(TAG, "onActivityCreated: mScreenHeight = " + mScreenHeight);

        // BIND_AUTO_CREATE creates the service if needed. Once connected, mHandler is handed over
        // so the service can trigger the capture, and mBinder is later used to remove the
        // notification.
        Intent bindIntent = new Intent(getActivity(), MotionScreenRecorderService.class);
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBinder = (MotionScreenRecorderService.MyBinder) service;
                mBinder.setHandler(mHandler);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBinder = null;
            }
        };
        getActivity().bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
    }

    //-----------------------------------------截屏功能
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                setUpMediaProjection();
                setUpVirtualDisplay();
                postScreenshot();
            }
        }
    };
    private MediaProjectionManager mMediaProjectionManager;
    private ImageReader mImageReader;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Consent result kept from onActivityResult. setUpMediaProjection needs both this and
     * mResultCode, so a capture message must not arrive before consent.
     */
    private Intent mResultData;
    private DisplayMetrics mMetrics;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mResultCode;
    /**
     * Request code that ties the consent result to this fragment; onActivityResult ignores other
     * codes.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 3001;
    private MotionScreenRecorderService.MyBinder mBinder;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (data != null) {
            String message = "onActivityResult: requestCode " + requestCode + " resultCode " + resultCode + "data " + data.getAction();
            Log.e(TAG, message);
        }


        // Stops on a foreign request, refused consent, or a result that arrives after the fragment
        // lost its activity.
        if (requestCode != REQUEST_MEDIA_PROJECTION) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        mResultCode = resultCode;
        mResultData = data;
        // The service gets the same result code and consent data under the keys resultCode and
        // data.
        Intent intent = new Intent(getActivity(), MotionScreenRecorderService.class);
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("data", data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
        } else {
            getActivity().startService(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated binds again each time the view is made, so each view unbinds its own.
        getActivity().unbindService(conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any projection still held, so it does not outlive the fragment.
        tearDownMediaProjection();
    }

    private void startScreenCapture() {
        // Shows the system consent screen. The answer comes back in onActivityResult under
        // REQUEST_MEDIA_PROJECTION.
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
    }

    private void setUpMediaProjection() {
        // Built from the stored consent, so onActivityResult must have filled mResultCode and
        // mResultData before mHandler calls this.
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
        // Android 14 and later refuse a virtual display before a callback is registered; a
        // projection stopped by the system ends the capture.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopScreenCapture();
            }
        }, null);
    }

    // 防止内存泄漏
    private void tearDownMediaProjection() {
        // The null check lets this run more than once, e.g. from onDestroy after stopScreenCapture
        // has already stopped the projection.
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    private void setUpVirtualDisplay() {
        // Hiding the menu first keeps it out of the mirrored frame. stopScreenCapture makes it
        // visible again.
        floatLayout.setVisibility(View.INVISIBLE);
        // maxImages of 1 means the reader holds only one frame at a time, which acquireNextImage
        // in screenshot reads.
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1);
        // AUTO_MIRROR copies the default display into the reader's surface at the reader's size.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture", mScreenWidth, mScreenHeight, mMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    private void postScreenshot() {
        // Plays the shutter sound, then waits 1000 ms so the virtual display can deliver a frame
        // before it is read.
        MediaPlayer.create(getContext(), R.raw.screenshot).start();
        new SafeHandler(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                String path = screenshot();
                // Capture is stopped whether or not saving worked, so the menu and notification
                // are restored on failure too.
                stopScreenCapture();
                if (!TextUtils.isEmpty(path)) {
                    // The media-scan broadcast adds the new file to the gallery before the done
                    // dialog offers to view it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(path);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                    openScreenshotFinishDialog();
                } else {
                    // The toast says that the screenshot failed.
                    Toast.makeText(getActivity(), "截图失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
    }

    private void stopScreenCapture() {
        floatLayout.setVisibility(View.VISIBLE);
        // The menu is restored and the notification removed on every call, even when the virtual
        // display is already gone.
        if (mBinder != null) {
            mBinder.removeNotify();
        }
        // mVirtualDisplay is set to null before tearDownMediaProjection stops the projection. When
        // that stop reaches the onStop callback and calls this method again, the second call
        // returns here.
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        tearDownMediaProjection();
    }

    private String screenshot() {
        // Returns null when no new frame has arrived, and postScreenshot then reports a failure.
        Image image = mImageReader.acquireNextImage();
        if (image == null) {
            Log.e(TAG, "image is null.");
            return null;
        }
        Bitmap bitmap = null;
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be wider than the image. For example, width 1080, pixelStride 4 and rowStride
        // 4352 give a rowPadding of 32 bytes, so the bitmap is made 1088 px wide to take the
        // buffer as is, then cropped back to 1080.
        int rowPadding = rowStride - pixelStride * width;
        // create bitmap
        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // crop bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // The image is closed only after its buffer has been copied, which frees the reader's
        // single slot.
        image.close();
        return saveBitmap(bitmap);
    }

    /**
     * 保存截屏图片到本地
     *
     * @param bitmap
     */
    public String saveBitmap(Bitmap bitmap) {
        try {
            File fileDirectory = new File(MyApplication.SCREENSHOT_DIR);
            // mkdirs returns false when the folder already exists, so its result is only logged.
            Log.d("saveBitmap()", "mkdirs result: " + Boolean.toString(fileDirectory.mkdirs()));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String format = simpleDateFormat.format(new Date());   //获取系统当前 时间
            // Names use the current time to the second, so two shots in the same second share a
            // name and the later one overwrites the earlier.
            File file = new File(fileDirectory, "Screenshot_" + format + ".png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Returns the absolute path on success and null on any exception; postScreenshot
            // treats null as a failure.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports where the file was saved. The 查看 (view) button opens the screenshot list and asks it
     * to show the first entry; the 关闭 (close) button only dismisses the dialog.
     */
    void openScreenshotFinishDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("");
        dialog.setMessage("已保存到：相册/魔幻粒子截图");
        dialog.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), ScreenshotListActivity.class);
                intent.putExtra("viewFirstOne", true);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = dialog.create();
        // Not shown when the activity is missing or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            alertDialog.show();
        }
    }

    private void init() {

    }

    private void bindListener(View view) {
        wallpaperItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performTransition(MotionWallpaperFragment.newInstance(), wallpaperItem);
            }
        });

        screenshot_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The host must be a RequestPermissionActivity. Write-storage permission must be
                // granted before the consent screen appears. If it is refused, the user is sent to
                // the app's settings page with a hint naming the storage permission.
                final String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                RequestPermissionActivity requestPermissionActivity = (RequestPermissionActivity) getActivity();
                requestPermissionActivity.checkAndRequestPermission(new RequestPermissionActivity.OnPermissionResult() {
                    @Override
                    public void granted() {
                        startScreenCapture();
                    }

                    @Override
                    public void denied() {
                        Log.d(TAG, "denied: ");
                        YHUtils.startApplicationDetailsSettings(getActivity(), "缺少必要的权限！请点击\"权限\"，开启\"储存空间\"权限。");
                    }
                }, write);
            }
        });

        colorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performTransition(MotionColorFragment.newInstance(), colorItem);
            }
        });

        typeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performTransition(MotionTypeFragment.newInstance(), typeItem);
            }
        });

    }

    /**
     * Opens fragment over the menu. The clicked item's first two children and floatLayout become
     * shared elements, so the item's icon and label move into the new page. fragment must be a
     * BaseFragment because of the cast below.
     */
    private void performTransition(Fragment fragment, ViewGroup clickItem) {
        this.lastClickViewId = clickItem.getId();
        View toColorImage = clickItem.getChildAt(0);
        View toText = clickItem.getChildAt(1);
        // No transaction is begun once the fragment manager is destroyed.
        boolean destroyed = getFragmentManager().isDestroyed();
        if (destroyed) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        BaseFragment baseFragment = (BaseFragment) fragment;
        // Shared elements are set only on Lollipop and later, and only when the target page wants
        // its entry animation. Otherwise the page is a plain replace.
        if (YHUtils.isLOrHigher()) {
            boolean showContentAnim = baseFragment.showContentAnim(); // 新页面是否用入场动画
            if (showContentAnim) {
                MotionActivity activity = (MotionActivity) getActivity();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.getFragmentContainer().getLayoutParams();
                int contentHeight = baseFragment.getContentHeight(); // 新页面的内容高度
                // The container takes the target page's content height, e.g. 600 dp from
                // BaseFragment, so the page opens at that height.
                params.height = contentHeight;
                activity.getFragmentContainer().setLayoutParams(params);

                TransitionInflater inflater = TransitionInflater.from(activity);

                TransitionSet transitionImage = new TransitionSet();
                TransitionSet transitionSetUnder = new TransitionSet();

                // Enter and return both use the changebounds_with_arcmotion transition, lasting
                // MOVE_DEFAULT_TIME with no start delay.
                transitionImage.addTransition(inflater.inflateTransition(R.transition.changebounds_with_arcmotion));
                transitionImage.setDuration(MOVE_DEFAULT_TIME);
                transitionImage.setStartDelay(0);

                transitionSetUnder.addTransition(inflater.inflateTransition(R.transition.changebounds_with_arcmotion));
                transitionSetUnder.setDuration(MOVE_DEFAULT_TIME);
                transitionSetUnder.setStartDelay(0);
                fragment.setSharedElementEnterTransition(transitionImage);
                fragment.setSharedElementReturnTransition(transitionSetUnder);

                Log.d("@@@", "performTransition: " + toColorImage.getTransitionName());
                transaction.addSharedElement(toColorImage, toColorImage.getTransitionName());
                transaction.addSharedElement(toText, toText.getTransitionName());
                transaction.addSharedElement(floatLayout, floatLayout.getTransitionName());
            }
        }
        // addToBackStack lets BaseFragment's collapse arrow pop back to this menu.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The caption is read from the activity on every start, so it shows the current particle
        // type after returning from a page.
        String particleTypeName = ((MotionActivity) getActivity()).getParticleTypeName();
        typeCaption.setText(particleTypeName);
        // Every item except the last clicked one is hidden first; the clicked item is left visible
        // because it was one of the shared elements.
        for (int i = 0; i < floatLayout.getChildCount(); i++) {
            View childAt = floatLayout.getChildAt(i);
            if (childAt.getId() != this.lastClickViewId) {
                childAt.setVisibility(View.INVISIBLE);
            }
        }
        Log.d(TAG, "onStart: ");
        // After 200 ms, the hidden items reappear one floatLayout height lower and spring up to
        // translation 0 with stiffness 50 and damping 0.75.
        new SafeHandler(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < floatLayout.getChildCount(); i++) {
                    View childAt = floatLayout.getChildAt(i);
                    if (childAt.getId() != lastClickViewId) {
                        childAt.setVisibility(View.VISIBLE);
                        childAt.setTranslationY(floatLayout.getHeight());
                        SpringAnimation itemAnimY = new SpringAnimation(childAt, DynamicAnimation.TRANSLATION_Y, 0);
                        itemAnimY.getSpring().setStiffness(50);
                        itemAnimY.getSpring().setDampingRatio(0.75f);
                        itemAnimY.start();
                    }
                }
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }
}

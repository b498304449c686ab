/*
 * Base activity that runs runtime permission requests and offers helpers for the window display.
 * The checkAndRequestPermission overloads and requestPermission store the permissions and one
 * OnPermissionResult in fields. Below API 23 they report granted at once; otherwise the system is
 * asked with request code 1024, and onRequestPermissionsResult reports through the stored
 * callback. Each new request overwrites that callback, so an answer to an earlier request goes to
 * the latest one. realCheckRecordAudioRequestPermission skips the system check and probes the
 * microphone by recording, while the remaining methods set the display mode, system bar flags and
 * bar colours.
 */
package com.welsarex.zen.framework.app;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RequestPermissionActivity extends AppCompatActivity {

    public static final String TAG = "@@@";

    /**
     * Holds the whole list of the last request, granted ones included; the private
     * checkAndRequestPermission() filters it down to what is missing.
     */
    private String[] requestPermissions;
    /**
     * One callback is shared by all request paths; each request call replaces it, and so does
     * realCheckRecordAudioRequestPermission.
     */
    private OnPermissionResult onPermissionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Below API 23 there are no runtime permissions, so granted() fires without any check;
     * otherwise the private check decides. A null callback makes every outcome silent.
     */
    public void checkAndRequestPermission(OnPermissionResult onPermissionResult, String... permissions) {
        this.onPermissionResult = onPermissionResult;
        requestPermissions = permissions;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (onPermissionResult != null) {
                onPermissionResult.granted();
            }
            return;
        }
        checkAndRequestPermission();
    }


    /**
     * Copies the list into an array first, so permissions must not be null. An empty list ends in
     * granted() on any API level, because nothing is found missing.
     */
    public void checkAndRequestPermission(OnPermissionResult onPermissionResult, List<String> permissions) {
        String[] array = new String[permissions.size()];
        permissions.toArray(array);
        this.requestPermissions = array;


        this.onPermissionResult = onPermissionResult;
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.M) {
            if (onPermissionResult != null) {
                onPermissionResult.granted();
            }
            return;
        }
        checkAndRequestPermission();
    }
    /**
     * Reports through the callback synchronously, on the caller's thread, after the recording
     * probe; it shows no dialog and leaves requestPermissions as it was.
     */
    public void realCheckRecordAudioRequestPermission(OnPermissionResult onPermissionResult) {
        this.onPermissionResult = onPermissionResult;
        boolean hasRecordPermission = hasRecordPermission();
        if (hasRecordPermission) {
            if (onPermissionResult != null) {
                onPermissionResult.granted();
            }
        } else {
            if (onPermissionResult != null) {
                onPermissionResult.denied();
            }
        }

    }

    /**
     * A pure query that changes no fields and calls no callback; a null or empty array returns
     * true.
     */
    public boolean checkIfPermissionGranted(String[] permissions) {
        List<String> lackedPermission = new ArrayList<>();
        if (permissions != null) {
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(perm);
                }
            }
        }
        return lackedPermission.size()==0;
    }


    public interface OnPermissionResult {
        void granted();

        void denied();
    }

    /**
     * Unlike checkAndRequestPermission, it asks for every listed permission, including ones
     * already granted, so the system's answer alone decides between granted and denied.
     */
    public void requestPermission(OnPermissionResult onPermissionResult, String[] permissions) {
        this.requestPermissions = permissions;
        this.onPermissionResult = onPermissionResult;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (onPermissionResult != null) {
                onPermissionResult.granted();
            }
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, 1024);
    }

    private void checkAndRequestPermission() {
        Log.d(TAG, "checkAndRequestPermission: ");
        List<String> lackedPermission = new ArrayList<>();
        if (requestPermissions != null) {
            for (String perm : requestPermissions) {
                Log.e(TAG, "requestPermission: " + perm);
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(perm);
                }
            }
        }

        // With nothing missing, granted() runs synchronously inside the caller's call and no
        // dialog is shown.
        if (lackedPermission.size() == 0) {
            // 权限都已经有了
            Log.e(TAG, "lackedPermission.size: "+ 0);
            if (onPermissionResult != null) {
                onPermissionResult.granted();
            }
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ActivityCompat.requestPermissions(this, requestPermissions, 1024);
        }
    }

    /**
     * An empty grantResults array, which means the request was cancelled, yields false.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int grantResult : grantResults) {
            // One denial fails the whole set: [GRANTED, DENIED] gives false, while [GRANTED,
            // GRANTED] gives true.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        Log.e(TAG, "onRequestPermissionsResult permissions: " + Arrays.toString(permissions));
        Log.e(TAG, "onRequestPermissionsResult grantResults: " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, a partial grant or a cancelled dialog all go to denied().
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            Log.e(TAG, "onRequestPermissionsResult: hasAllPermissionsGranted");
            if (onPermissionResult != null) {
                onPermissionResult.granted();
            }
        } else {
            Log.e(TAG, "onRequestPermissionsResult: Permissions Denied");
            if (onPermissionResult != null) {
                onPermissionResult.denied();
            }
        }
    }



    /**
     * Tests the permission by actually recording: it opens and starts an 8000 Hz, mono, 16-bit PCM
     * source and reads up to 640 bytes. Only a positive byte count yields true; 640 bytes are 320
     * samples, which is 40 ms of audio at 8000 Hz. Any exception, including one from the
     * constructor, leaves the result false.
     */
    private static boolean hasRecordPermission() {
        boolean hasPermission = false;

        int bufferSize = AudioRecord.getMinBufferSize(8000,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        byte[] buffer = new byte[640]; //可调节大小，但应该设置一个比较小的值
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED)  // 判断是否初始化成功
            {
                audioRecord.startRecording();
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {                        //是否获得录音设备
                    if (audioRecord.read(buffer, 0, buffer.length) > 0) {  // 能获取到数据,读取到数据了才是真的拿到录音权限
                        hasPermission = true;
                    }
                }
                // stop() is reached only when the source initialised; release() in finally frees
                // the recorder on every path once it exists, even after an exception.
                audioRecord.stop();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return hasPermission;
    }

    /**
     * Works only on API 30 and above. It sorts the supported modes by refresh rate, highest first,
     * and sets the first one's id as the window's preferred mode; with 60, 90 and 120 Hz modes,
     * the 120 Hz mode is requested.
     */
    public void setHighRefreshRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display.Mode[] modes = getWindow().getWindowManager().getDefaultDisplay().getSupportedModes();
            Arrays.sort(modes, new Comparator<Display.Mode>() {
                @Override
                public int compare(Display.Mode mode, Display.Mode t1) {
                    // Returns -1 when the first mode is faster, which moves faster modes earlier.
                    return mode.getRefreshRate() - t1.getRefreshRate() > 0 ? -1 : 1;
                }
            });
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.preferredDisplayModeId = modes[0].getModeId();
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * The layout flags always let content draw behind the system bars; the two arguments only add
     * the flags that hide them. For example, setFullscreen(true, false) keeps the status bar and
     * hides the navigation bar. Both bars are then made transparent, and any support action bar is
     * hidden.
     */
    public void setFullscreen(boolean showStatusBar, boolean showNavigation) {
        int options = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!showStatusBar) {
            options |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (!showNavigation) {
            options |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(options);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        setNavigationStatusColor(Color.TRANSPARENT);
    }

    public void setNavigationStatusColor(int color) {
        // Bar background drawing is turned on before the colours are set, because the window
        // applies setStatusBarColor and setNavigationBarColor only while it draws those
        // backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Hides both bars in sticky immersive mode and, on API 28 and above, lets the window use the
     * short-edge display cutout.
     */
    public void hideSystemUI() {

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        // The listener calls this method again, so each visibility change hides the bars again and
        // installs a new listener in place of the old one.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUI();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Keeps only LAYOUT_STABLE, so both bars show, and like hideSystemUI it re-applies itself on
     * every visibility change; the cutout mode set by hideSystemUI is left in place.
     */
    public void showSystemUI() {

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                showSystemUI();
            }
        });

    }
}

/*
 * Gates entry to MotionActivity behind permissions. It asks for storage and microphone access
 * through the base class, then runs a second microphone check. Only when both succeed does it
 * start MotionActivity with request code 1024; a denial at either step finishes this activity
 * without opening the scene.
 */
package com.welsarex.zen.magic3d.motion;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welsarex.zen.framework.app.RequestPermissionActivity;

public class MotionRequestPermissionActivity extends RequestPermissionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RequestPermissionActivity.OnPermissionResult onPermissionResult = new RequestPermissionActivity.OnPermissionResult() {

            @Override
            public void granted() {
                Log.d("@@@", "granted: ");

                realCheckRecordAudioRequestPermission(new RequestPermissionActivity.OnPermissionResult() {
                    @Override
                    public void granted() {
                        Log.d("@@@", "checkRecordAudioPermission granted: ");

                        Intent intent = new Intent(MotionRequestPermissionActivity.this,   MotionActivity.class);
                        // This activity is not finished on success, so it stays below
                        // MotionActivity in the task.
                        startActivityForResult( intent, 1024);
                    }

                    @Override
                    public void denied() {
                        Log.d("@@@", "checkRecordAudioPermission denied: ");
                        finish();
                    }
                });
            }

            @Override
            public void denied() {
                Log.d("@@@", "denied: ");
                finish();
            }

        };

        checkAndRequestPermission( onPermissionResult, Manifest.permission.WRITE_EXTERNAL_STORAGE   , Manifest.permission.RECORD_AUDIO );
    }
}

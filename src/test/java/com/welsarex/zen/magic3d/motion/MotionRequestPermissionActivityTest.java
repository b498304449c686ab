/*
 * Robolectric tests for MotionRequestPermissionActivity. On setup the activity requests
 * write-storage and record-audio permissions. When both come back granted under request code 1024,
 * it starts MotionActivity for a result with that same code; when any is denied, it finishes. The
 * tests call onRequestPermissionsResult directly rather than going through a system dialog.
 */
package com.welsarex.zen.magic3d.motion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MotionRequestPermissionActivityTest {
    /**
     * The order matters because assertArrayEquals compares element by element, so the activity
     * must request the permissions in exactly this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void grantedPermissionsOpenTheMotionScreen() {
        MotionRequestPermissionActivity activity = Robolectric.setupActivity(MotionRequestPermissionActivity.class);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Granting in the shadow application makes any permission check after the callback see
        // both as held, since the result array alone does not change the granted state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // 1024 is the request code the test expects; the same number must come back as the request
        // code of the started MotionActivity.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MotionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1024, started.requestCode);
    }

    @Test
    public void aDeniedPermissionClosesIt() {
        MotionRequestPermissionActivity activity = Robolectric.setupActivity(MotionRequestPermissionActivity.class);
        // Only the second entry is denied, so a single denial out of two is enough to finish the
        // activity.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks that RequestPermissionActivity asks only for the permissions it lacks, and that it turns
 * each permission answer into one granted() or denied() call on the recorder. The recorder appends
 * to results, so the order of the answers can be asserted.
 */
package com.welsarex.zen.framework.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {
    private final StringBuilder results = new StringBuilder();
    /**
     * One shared recorder, so results holds every answer of the test in order.
     */
    private final RequestPermissionActivity.OnPermissionResult recorder = new RequestPermissionActivity.OnPermissionResult() {
        public void granted() { results.append("granted "); }
        public void denied() { results.append("denied "); }
    };

    @Test
    public void asksForMissingPermissionsAndReportsTheAnswer() {
        RequestPermissionActivity activity = Robolectric.setupActivity(RequestPermissionActivity.class);
        // RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, neither of them held yet, so both are
        // requested.
        String[] both = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        activity.checkAndRequestPermission(recorder, both);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Requests use code 1024, and the answers below are fed back with that same code.
        assertEquals(1024, request.requestCode);
        assertArrayEquals(both, request.requestedPermissions);
        // Every permission granted gives granted(); a single denial among them gives denied().
        activity.onRequestPermissionsResult(1024, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1024, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("granted denied ", results.toString());
        // An interrupted dialog answers with empty arrays: a cancellation.
        activity.onRequestPermissionsResult(1024, new String[0], new int[0]);
        // The cancellation is reported as denied().
        assertEquals("granted denied denied ", results.toString());

        // Once held, a permission is not asked for again and granted() comes at once.
        shadowOf(activity.getApplication()).grantPermissions(both);
        activity.checkAndRequestPermission(recorder, both);
        assertEquals("granted denied denied granted ", results.toString());
    }
}

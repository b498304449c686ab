/*
 * Checks both showLong overloads: one shows a string resource, the other fills numbered
 * placeholders in a pattern.
 */
package com.welsarex.zen.framework.utils;

import static org.junit.Assert.assertEquals;

import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.miniparticle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void showsResourceTextFormattedWithItsParameters() {
        RequestPermissionActivity activity = Robolectric.setupActivity(RequestPermissionActivity.class);

        // A resource id is resolved to its text, so the expected value is read from the same
        // resource.
        ToastUtils.showLong(activity, R.string.app_name);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());

        // The arguments fill the placeholders by index, so 3 goes into {0} and 5 into {1}, giving
        // "Saved 3 of 5".
        ToastUtils.showLong(activity, "Saved {0} of {1}", 3, 5);
        ShadowLooper.idleMainLooper();
        assertEquals("Saved 3 of 5", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks that the motion screen starts with its drawing surface, the default particle type and a
 * bottom menu whose three entries each open their page and collapse back. Its two static helpers,
 * which bind the recorder service and read the shown page, are reused by MotionPagesTest.
 */
package com.welsarex.zen.magic3d.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.pritavan.android.unityplugin.alps.AlpsInterface;
import com.pritavan.android.unityplugin.alps.AlpsTest;
import com.welsarex.zen.miniparticle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MotionActivityTest {

    /** Creates the recorder service and lets binds to it reach its binder, as the system would. */
    static MotionScreenRecorderService recorderService() {
        // Routes binds for this component to this instance's binder, so the activity's bindService
        // connects without a running system.
        MotionScreenRecorderService service = Robolectric.buildService(MotionScreenRecorderService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MotionScreenRecorderService.class), service.onBind(null));
        return service;
    }

    static Fragment page(MotionActivity activity) {
        // Fragment changes run as posted work, so the looper is idled before the container is
        // looked up.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void opensWithItsSurfaceAndABottomMenuWhosePagesOpenAndCollapse() {
        recorderService();
        ActivityController<MotionActivity> controller = Robolectric.buildActivity(MotionActivity.class).setup();
        MotionActivity activity = controller.get();
        // The surface is shown first; the plugin context and the default type are checked after
        // it.
        AlpsTest.showSurface(activity.findViewById(R.id.alps_surface));
        assertEquals(activity, AlpsInterface.getContext());
        SharedPreferences alps = activity.getDefaultPreferences();
        // "13" is the stored type before the user has chosen one.
        assertEquals("13", alps.getString("particleType_key", null));
        assertTrue(page(activity) instanceof BottomMenuFragment);

        // The arrays match by index: menu item i opens page class i.
        int[] items = {R.id.wallpaperItem, R.id.colorItem, R.id.typeItem};
        Class<?>[] pages = {MotionWallpaperFragment.class, MotionColorFragment.class, MotionTypeFragment.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            Fragment shown = page(activity);
            assertEquals(pages[i], shown.getClass());
            shown.getView().findViewById(R.id.ic_collapse_arrow).performClick();
            assertTrue(page(activity) instanceof BottomMenuFragment);
        }
        // Runs the remaining lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }
}

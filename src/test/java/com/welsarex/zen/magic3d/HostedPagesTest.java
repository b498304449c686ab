/*
 * Hosts scene-launching fragments in a test activity and checks which activity and particleType
 * extra each button starts. It then checks that the custom alert dialog shows its message and
 * sends each button to its own listener. The show helper swaps each fragment in synchronously
 * before any click is made.
 */
package com.welsarex.zen.magic3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanex.FluidActivity;
import com.jaltevo.ParticleActivity;
import com.welsarex.zen.miniparticle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostedPagesTest {

    @Test
    public void hostedPagesOpenTheirScenesAndTheAlertDialogReportsItsButtons() {
        // Pausing the Choreographer keeps frame callbacks from running unless the clock is
        // advanced.
        ShadowChoreographer.setPaused(true);
        TestActivity host = Robolectric.setupActivity(TestActivity.class);
        assertTrue(host.findViewById(android.R.id.content) != null);

        Fragment fluid = show(host, FluidFragment.newInstance());
        fluid.getView().findViewById(R.id.start_view1).performClick();
        assertEquals(FluidActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        fluid.getView().findViewById(R.id.start_view2).performClick();
        // The second fluid button starts an intent with particleType "flas"; only the extra is
        // checked here, not the target class.
        assertEquals("flas", shadowOf(host).getNextStartedActivity().getStringExtra("particleType"));

        // Even with a null argument the fragment shows three particle buttons, each mapped by
        // index to a type below.
        Fragment linear = show(host, ParticleLinearFragment.newInstance(null));
        String[] types = {"bigbang", "triplea", "neoarthd"};
        int[] views = {R.id.start_view1, R.id.start_view2, R.id.start_view3};
        for (int i = 0; i < types.length; i++) {
            linear.getView().findViewById(views[i]).performClick();
            Intent scene = shadowOf(host).getNextStartedActivity();
            assertEquals(ParticleActivity.class.getName(), scene.getComponent().getClassName());
            assertEquals(types[i], scene.getStringExtra("particleType"));
        }

        List<String> answers = new ArrayList<>();
        MyAlertDialog dialog = new MyAlertDialog(host);
        dialog.setMessage("保存吗？");
        dialog.setYesButton("是", v -> answers.add("yes"));
        dialog.setNoButton("否", v -> answers.add("no"));
        dialog.show();
        assertEquals("保存吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.button_no).performClick();
        dialog.findViewById(R.id.button_yes).performClick();
        // The list order proves each listener ran once, in click order.
        assertEquals("[no, yes]", answers.toString());
    }

    /**
     * commitNow attaches the fragment and its view at once, so getView is usable right after; the
     * idle then runs anything queued on the main looper.
     */
    private static Fragment show(TestActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }
}

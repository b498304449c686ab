/*
 * Checks that RandomPreset calls back with indices in [0, 14) on the given handler's looper. It
 * picks once right away, then every 5 to 8 seconds as set by start's two delays. After stop, no
 * further picks arrive.
 */
package com.dradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RandomPresetTest {

    @Test
    public void picksPresetsOnItsHandlerUntilStopped() {
        List<Integer> picks = new ArrayList<>();
        RandomPreset randomPreset = new RandomPreset(new Handler(Looper.getMainLooper()), 14);
        randomPreset.start(picks::add, 5000, 3000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, picks.size());

        // The first pick is at 0 s. Over 80 s, 5 s gaps add 16 picks and 8 s gaps add 10, hence
        // the bounds of 17 and 11.
        ShadowLooper.idleMainLooper(80, TimeUnit.SECONDS);
        // One pick every 5 to 8 s
        assertTrue(picks.size() >= 11 && picks.size() <= 17);
        for (int index : picks) assertTrue(index >= 0 && index < 14);

        randomPreset.stop();
        int count = picks.size();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(count, picks.size());
    }
}

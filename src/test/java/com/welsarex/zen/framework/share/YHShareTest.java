/*
 * Verifies both share entry points, the video helper and the builder returned by create. Each must
 * start a system chooser whose inner ACTION_SEND intent carries the right MIME type, title and
 * file URI. One loop runs both cases through the same assertions.
 */
package com.welsarex.zen.framework.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.welsarex.zen.framework.app.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YHShareTest {

    @Test
    public void sharesVideoAndPictureFilesThroughTheShareSheet() {
        RequestPermissionActivity activity = Robolectric.setupActivity(RequestPermissionActivity.class);
        File video = new File(activity.getFilesDir(), "clip.mp4");
        File picture = new File(activity.getFilesDir(), "shot.png");

        // Each row holds the expected MIME type, the file and the chooser title; the files are
        // never written, only their paths are shared.
        Object[][] expected = {{"video/*", video, "clip"}, {"image/*", picture, "shot"}};
        for (Object[] share : expected) {
            // The identity check on the file picks which of the two share APIs to call for the
            // row.
            if (share[1] == video) YHShare.shareVideoTo(activity, video, "clip");
            else YHShare.create(activity, picture.getPath(), "shot", "", "", 0xFFFFFFFF).shareTo();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(share[2], chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(share[0], send.getType());
            assertEquals(Uri.fromFile((File) share[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }
}

/*
 * Shares the app page through MagicAppShare from a RequestPermissionActivity. With a WeChat
 * package installed in the shadow package manager, the session and timeline shares each start an
 * activity in com.tencent.mm. Its extras carry the scene, the page URL, the app name as title and
 * the logo bytes fetched over HTTP. Without QQ installed, both QQ shares log onError. The logo
 * fetch is routed through JVM proxy properties to a local server that serves a temp file; tearDown
 * clears the properties and stops the server.
 */
package com.welsarex.zen.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.welsarex.zen.framework.app.RequestPermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import adstandin.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MagicAppShareTest {
    private AdConfigServer logoServer;

    @After
    public void tearDown() {
        // Clearing the proxy properties keeps later tests from sending HTTP through this server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (logoServer != null) logoServer.stop();
    }

    @Test
    public void sharesToWeChatSessionAndTimelineAndToQQ() throws Exception {
        // The logo URL is fetched through a proxy setting that points at a local server.
        File logo = File.createTempFile("logo", ".png");
        // The thumbnail data in each share must equal these bytes exactly.
        byte[] logoBytes = {(byte) 0x89, 'P', 'N', 'G'};
        Files.write(logo.toPath(), logoBytes);
        // Port 0 lets the server take a free port, which is read back through getBaseUrl.
        logoServer = new AdConfigServer(0, logo);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With http.proxyHost and http.proxyPort set, the JDK's HTTP client sends plain http
        // requests to the local server, whatever host the URL names.
        System.setProperty("http.proxyPort", String.valueOf(URI.create(logoServer.getBaseUrl()).getPort()));

        RequestPermissionActivity activity = Robolectric.setupActivity(RequestPermissionActivity.class);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name makes WeChat appear present to the share code.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // Runs AsyncTask work inline on the calling thread, so the logo fetch finishes before the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MagicAppShare share = new MagicAppShare(activity);

        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int scene : scenes) {
            // The session scene goes through shareAppToWeixin and the timeline scene through
            // shareAppToTimeLine.
            if (scene == SendMessageToWX.Req.WXSceneSession) share.shareAppToWeixin();
            else share.shareAppToTimeLine();
            ShadowLooper.idleMainLooper();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            Bundle req = sent.getExtras();
            // These keys are the ones the WeChat SDK writes when it turns the request into a
            // bundle.
            assertEquals(scene, req.getInt("_wxapi_sendmessagetowx_req_scene"));
            assertEquals(MagicAppShare.APP_PAGE_URL, req.getString("_wxwebpageobject_webpageUrl"));
            assertEquals(activity.getString(com.qq.e.R.string.app_name), req.getString("_wxobject_title"));
            assertArrayEquals(logoBytes, req.getByteArray("_wxobject_thumbdata"));
        }

        // Without the QQ app, both QQ shares end in the listener's onError.
        share.shareAppToQQ();
        share.shareAppToQzone();
        ShadowLooper.idleMainLooper();
        // Counts log lines under MagicAppShare.TAG that begin with onError; there must be exactly
        // two, one per QQ share.
        assertEquals(2, ShadowLog.getLogsForTag(MagicAppShare.TAG).stream()
                .filter(log -> log.msg.startsWith("onError")).count());
    }
}

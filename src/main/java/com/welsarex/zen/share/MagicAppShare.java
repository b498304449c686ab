/*
 * Builds share requests that point at the app's store page, for the Tencent QQ SDK (QQ chat and
 * Qzone) and the WeChat open SDK (chat and timeline). The constructor creates one client for each
 * SDK from the fixed app ids and the activity. Every share method reads its title and summary
 * strings from that activity's resources. QQ and Qzone requests go out at once as Bundles, with a
 * listener that only logs. WeChat requests first fetch the logo bytes on a background task and
 * send the request on the main thread once the bytes arrive.
 */
package com.welsarex.zen.share;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.qq.e.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welsarex.zen.utils.ShareUtil;

import java.util.ArrayList;

public class MagicAppShare {
    public static final String TAG = "MagicAppShare@@@";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_LOGO_URL = "http://pp.myapp.com/ma_icon/0/icon_52535072_1524480021/96";
    public static final String APP_PAGE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.welsarex.zen.miniparticle";

    /**
     * Created once per instance and reused by both the QQ and the Qzone method.
     */
    private Tencent mTencent;
    private IWXAPI mAPI;

    private Activity mActivity;

    public MagicAppShare(Activity activity) {
        mActivity = activity;

        mTencent = Tencent.createInstance(QQ_APP_ID, mActivity);

        mAPI = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, false);
    }

    // 分享到QQ
    public void shareAppToQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", mActivity.getResources().getString(R.string.app_name));
        params.putString("summary",
                mActivity.getResources().getString(com.welsarex.zen.miniparticle.R.string.share_summary));
        params.putString("imageUrl", APP_LOGO_URL);
        params.putString("appName", mActivity.getResources().getString(R.string.app_name));

        // The listener only logs completion and errors and ignores cancellation, so callers get no
        // result back from this method.
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.d(TAG, "onComplete: ");
            }

            @Override
            public void onError(UiError uiError) {
                Log.d(TAG, "onError: " + uiError.toString());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    // 分享到QZONE
    public void shareAppToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", mActivity.getResources().getString(R.string.app_name)); // 标题
        params.putString("summary",
                mActivity.getResources().getString(com.welsarex.zen.miniparticle.R.string.share_summary)); // 摘要
        params.putString("appName", mActivity.getResources().getString(R.string.app_name)); // 应用名称
        // Qzone receives imageUrl as a list of strings, unlike the single string given to QQ, so
        // the one logo URL is wrapped in a list.
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(APP_LOGO_URL);
        params.putStringArrayList("imageUrl", imgUrlList);
        mTencent.shareToQzone(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.d(TAG, "onComplete: ");

            }

            @Override
            public void onError(UiError uiError) {
                Log.d(TAG, "onError: " + uiError.toString());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Shared path for both WeChat targets: isSession true picks chat and false picks timeline.
     * doInBackground fetches the logo off the UI thread. onPostExecute, on the main thread, builds
     * a webpage message with those bytes as its thumbnail and sends it.
     */
    private void shareAppToWx(final boolean isSession) {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPostExecute(byte[] bytes) {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = APP_PAGE_URL;
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = mActivity.getResources().getString(R.string.app_name);
                msg.description = mActivity.getResources()
                        .getString(com.welsarex.zen.miniparticle.R.string.share_summary);
                msg.thumbData = bytes;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Appending the current time in milliseconds gives each request its own
                // transaction string.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                mAPI.sendReq(req);

            }

            @Override
            protected byte[] doInBackground(Void... voids) {
                // Whatever ShareUtil returns for the logo URL is passed unchanged into thumbData.
                return ShareUtil.getHtmlByteArray(APP_LOGO_URL);
            }
        }.execute();
    }

    /**
     * Chat scene.
     */
    public void shareAppToWeixin() {
        shareAppToWx(true);
    }

    /**
     * Timeline scene.
     */
    public void shareAppToTimeLine() {
        shareAppToWx(false);
    }
}

/*
 * Process-wide singleton that supplies the AdConfig. loadAdConfig first reads the JSON cached in
 * the app's files directory and publishes it through getAdConfig and the callback. It downloads a
 * fresh copy when nothing is cached or the cache is older than the expiry time. The download goes
 * through OkHttpUtils into a temporary file, is parsed with fastjson, renamed onto the cache name
 * and stamped with LAST_DOWNLOAD_TIME in the default SharedPreferences. endLoad hands the current
 * config to the last registered callback, so one load can notify twice: once for the cache and
 * once after the server attempt.
 */
package com.welsarex.zen.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.ResourceUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.Call;

public class AdConfigManager
{
    public static final String TAG = "@@@";
    public static final long CONNECT_TIMEOUT = 3 * 1000;//超时3秒
    public static final long READ_TIMEOUT = 3 * 1000;//超时3秒
    public static final long WRITE_TIMEOUT = 3 * 1000;//超时3秒

    /**
     * Used when not in debug mode; in debug, setConfigExpiryTime replaces any value with the
     * 10-second constant.
     */
    public static final long DEFAULT_CONFIG_EXPIRY_MILLIS = 1000 * 60 * 60;//1小时
    public static final long DEBUG_CONFIG_EXPIRY_MILLIS = 10 * 1000;//10秒（调试模式）
    /**
     * In milliseconds. With the default, a cache stamped at time T is refreshed by the first load
     * after T + 3,600,000 ms.
     */
    private long mConfigExpiryTime;//本地配置过期时间

    private static volatile AdConfigManager sAdConfigManager = null;

    private AdConfig mAdConfig = null;

    /**
     * Shared by getFromServer and endLoad for timing logs. If endLoad runs on the cached path
     * before any download, it logs the elapsed time since the epoch, because this value is still
     * 0.
     */
    private long startTime;

    private Context mContext;

    /**
     * Holds only the latest callback; a download still in flight reports to whichever callback was
     * registered last.
     */
    private AdConfigLoadCallback mAdConfigLoadCallback;

    private AdConfigManager(Context context)
    {
        mContext = context;
        // mContext must be assigned before this call, because setConfigExpiryTime reads it for the
        // debug check.
        setConfigExpiryTime(DEFAULT_CONFIG_EXPIRY_MILLIS);
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is stored;
     * contexts passed later are ignored.
     */
    public static AdConfigManager getInstance(Context context)
    {
        if (sAdConfigManager == null)
        {
            synchronized (AdConfigManager.class)
            {
                if (sAdConfigManager == null)
                {
                    sAdConfigManager = new AdConfigManager(context);
                }
            }
        }
        return sAdConfigManager;
    }

    public synchronized AdConfig getAdConfig()
    {
        return mAdConfig;
    }

    private synchronized void setAdConfig(AdConfig adConfig)
    {
        mAdConfig = adConfig;
    }

    public void setConfigExpiryTime(long configExpiryTime)
    {
        if (YHUtils.isDebug(mContext)) {
            mConfigExpiryTime = DEBUG_CONFIG_EXPIRY_MILLIS;
        } else {
            mConfigExpiryTime = configExpiryTime;
        }
    }

    /**
     * Returns null on any failure, which loadAdConfig treats as having no cache. Failures include
     * a missing file, bad JSON, or a null parse result, which throws at the isLocal assignment and
     * is caught.
     */
    private AdConfig getFromLocal() {
        AdConfig adConfig = null;
        try {
            String jsonString = IOUtils.inputStream2String(mContext.openFileInput(getFileName()));
            adConfig = JSON.parseObject(jsonString, AdConfig.class);
            adConfig.isLocal = true;
            Log.d(TAG, "localConfig getFileName() " + adConfig.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adConfig;
    }

    public void loadAdConfig(AdConfigLoadCallback adConfigLoadCallback) {
        mAdConfigLoadCallback = adConfigLoadCallback;

        AdConfig adConfig = getFromLocal();
        if (adConfig == null) {//如果本地没有
            Log.e(TAG, "loadAdConfig null exception");
            getFromServer();
        } else {//如果本地有
            Log.e(TAG, "Use loadAdConfig");
            setAdConfig(adConfig);
            // The callback fires with the cached config before any refresh starts, so consumers
            // can proceed without the network.
            endLoad();

            //比较本地配置是否过期了
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            long lastDownloadTime = sharedPreferences.getLong("LAST_DOWNLOAD_TIME", 0);
            // Zero is the default when no download was ever stamped. Example: expiry 3,600,000,
            // last download 1,000,000, now 4,700,000; the difference of 3,700,000 exceeds the
            // expiry, so a refresh starts.
            if (lastDownloadTime == 0 || (System.currentTimeMillis() - lastDownloadTime) > mConfigExpiryTime) {
                Log.e(TAG, "localConfig过期, 更新...");
                getFromServer();
            }
        }
    }

    private void getFromServer() {
        String url = getUrl();
        startTime = System.currentTimeMillis();
        Log.e(TAG, "getFromServer: config url "+url);
        // FileCallBack saves the response into the files directory under a temporary name, which
        // replaces the cached copy under getFileName only once onResponse has parsed it.
        OkHttpUtils.get().url(url).build().connTimeOut(CONNECT_TIMEOUT).readTimeOut(READ_TIMEOUT).writeTimeOut(WRITE_TIMEOUT)
            .execute(new FileCallBack(mContext.getFilesDir().getAbsolutePath(), getFileName() + ".tmp")
            {
                @Override
                public void onError(Call call, Exception e, int id)
                {
                    Log.e(TAG, "getFromServer error: " + (System.currentTimeMillis() - startTime));
                    e.printStackTrace();
                    // A network failure also ends the load and delivers whatever config is held,
                    // which is null when nothing was cached.
                    endLoad();
                }

                @Override
                public void onResponse(File response, int id)
                {
                    try
                    {
                        String jsonString = IOUtils.inputStream2String(new FileInputStream(response));
                        AdConfig adConfig = JSON.parseObject(jsonString, AdConfig.class);
                        Log.d(TAG, "getFromServer response cost: " + (System.currentTimeMillis() - startTime));
                        Log.d(TAG, "serverConfig " + getFileName() + " " + adConfig.toString());
                        response.renameTo(new File(mContext.getFilesDir(), getFileName()));

                        //保存上次下载时间
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The file and timestamp are stored only after the body parsed. A parse
                        // failure keeps the previous config, file and timestamp, so the next load
                        // retries.
                        editor.putLong("LAST_DOWNLOAD_TIME", System.currentTimeMillis());
                        editor.commit();

                        //设置新的广告配置信息
                        setAdConfig(adConfig);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Being in finally, the callback fires after a parse failure as well as
                        // after success.
                        endLoad();
                    }
                }
            });
    }

    /**
     * The cache name joins the package name and the version name, so after a version change the
     * first load finds no cache and fetches from the server.
     */
    private String getFileName() {
        return ResourceUtils.get(mContext).getPackageName() + ResourceUtils.get(mContext).getVersionName();
    }

    private String getUrl()
    {
        String packageName = ResourceUtils.get(mContext).getPackageName();
        String versionName = ResourceUtils.get(mContext).getVersionName();
        // Example: base URL B, package com.a.b and version 1.2 give "B/com.a.b1.2?1=1".
        String urlTemplate = "%s/%s%s?1=1";
        String baseURL = YHUtils.createAliyunBaseURL(packageName);
        return String.format(urlTemplate, baseURL, packageName, versionName);
    }

    //加载完成
    private void endLoad() {
        Log.e(TAG, "endLoad: " + (System.currentTimeMillis() - startTime));
        // With no callback registered, the load ends silently and the config is reachable only
        // through getAdConfig.
        if (mAdConfigLoadCallback != null) {
            AdConfig adConfig = getAdConfig();
            mAdConfigLoadCallback.onAdConfigLoaded(adConfig);
        }
    }
}

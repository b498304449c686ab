/*
 * Decides, per ad placement key, whether an ad should be shown now. getInstance caches one helper
 * per key and refreshes its context and app load count on each call. reachInterval first counts
 * calls against a skip threshold chosen from adSkip by app load count, then applies either the
 * time strategy (seconds since the last show, gated by adProbability) or the count strategy (every
 * adCountInterval-th call). Counters, timestamps and pause flags live in the static adFlagMap
 * under prefix+key, so they persist across getInstance calls for the process lifetime.
 * pauseInterval and resumeInterval freeze the interval counting, and fallbackReach undoes a reach
 * when no ad was shown.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShowCurrentAdHelper {
    public static final String TAG = "ShowCurrentAdHelper@@@";
    public static final int DEFAULT_BASE_AD_COUNT = 2;
    public static final String REACH_PAUSE_PREFIX = "reachPause_";

    public static final String DEFAULT_INTERVAL_STRATEGY = "count";
    public static final float DEFAULT_AD_PROBABILITY = 1f;
    public static final String DEFAULT_AD_SKIP = "0";
    public static final int DEFAULT_AD_COUNT_INTERVAL = 1;
    public static final int DEFAULT_AD_TIME_INTERVAL = 1;

    public static final String REACH_TIME_DONE_FLAG_PREFIX = "reachTimeDoneFlag_";
    public static final String REACHING_TIME_PREFIX = "reachingTime_";
    public static final String REACH_TIME_FLAG_PREFIX = "reachTimeFlag_";
    public static final String REACH_COUNT_FLAG_PREFIX = "reachCountFlag_";
    public static final String SKIP_COUNT_FLAG_PREFIX = "skipCountFlag_";
    public static final float DEFAULT_RANDOM_FULL_AD_PROBABILITY = 1f;

    private String intervalStrategy;
    private float adProbability;
    private String adSkip;
    private int adCountInterval;
    private int adTimeInterval;
    private int appLoadCount;
    private String key;
    private int baseAdCount;
    /**
     * Compared against Math.random(), which is below 1, so the default of 1 makes randomUseFullAd
     * always true.
     */
    private float useFullAdProbability; // 随机展示全屏广告
    private Context context;

    /**
     * A null key is cached under the empty string.
     */
    private static Map<String, ShowCurrentAdHelper> instanceMap = new HashMap<>();
    /**
     * Entries are keyed like skipCountFlag_home; values are Integer counts, Long millisecond times
     * or Boolean pause flags depending on the prefix.
     */
    private static Map<String, Object> adFlagMap = new HashMap<>();
    private static int showInterstitialCount = 0;

    private ShowCurrentAdHelper(Context context, String key){
        this.context = context.getApplicationContext();
        this.key = key;
        // Each setting is read per key with the class constant as fallback; baseAdCount is read
        // without the key, so every placement gets the same value.
        adProbability = YHUtils.getUmengChannelReserveValue(context, key, "adProbability", DEFAULT_AD_PROBABILITY);
        adSkip = YHUtils.getUmengChannelReserveValue(context, key, "adSkip", DEFAULT_AD_SKIP);
        adCountInterval = YHUtils.getUmengChannelReserveValue(context, key, "adCountInterval", DEFAULT_AD_COUNT_INTERVAL);
        adTimeInterval = YHUtils.getUmengChannelReserveValue(context, key, "adTimeInterval", DEFAULT_AD_TIME_INTERVAL);
        intervalStrategy = YHUtils.getUmengChannelReserveValue(context, key, "intervalStrategy", DEFAULT_INTERVAL_STRATEGY);
        baseAdCount = YHUtils.getUmengChannelReserveValue(context, "baseAdCount", DEFAULT_BASE_AD_COUNT);
        useFullAdProbability = YHUtils.getUmengChannelReserveValue(context, key, "useFullAdProbability", DEFAULT_RANDOM_FULL_AD_PROBABILITY);
        appLoadCount = YHUtils.getAppLoadCount(context,false);
    }

    private void init(){

    }

    public static ShowCurrentAdHelper getInstance(Context context,String key){
        if(key == null){
            key = "";
        }

        ShowCurrentAdHelper showCurrentAdHelper = instanceMap.get(key);
        if(showCurrentAdHelper == null){
            showCurrentAdHelper = new ShowCurrentAdHelper(context,key);
            instanceMap.put(key,showCurrentAdHelper);
        } else {
            // A cached instance keeps the settings read at creation; only context and load count
            // are refreshed.
            showCurrentAdHelper.context = context.getApplicationContext();
        }
        showCurrentAdHelper.setAppLoadCount();
        Log.e(TAG, " : " + showCurrentAdHelper.toString());
        return showCurrentAdHelper;
    }

    private void setAppLoadCount() {
        appLoadCount = YHUtils.getAppLoadCount(context,false);
        // Clamped to at least 1 so getCurrentAdSkip starts at the first list entry.
        if (appLoadCount < 1) appLoadCount = 1;
    }


    /**
     * Static counter shared by all keys; reset sets it back to 0.
     */
    public static void showInterstitialCountInc(){
        showInterstitialCount++;
    }

    public static int getShowInterstitialCount(){
        return showInterstitialCount;
    }

    public int getBaseAdCount() {
        return baseAdCount;
    }

    public boolean randomUseFullAd(){
        return Math.random() < useFullAdProbability;
    }


    private void adKeyValueInc(String prefix, String key){
        setAdKeyValue(prefix,key,getAdKeyValue(prefix,key,0)+1);
    }

    /**
     * On a missing entry the default is stored and returned; on a type mismatch a
     * ClassCastException is printed, the stored value is left as is and the default is returned.
     * defaultValue must be non-null because its class decides the check.
     */
    private <T> T getAdKeyValue(String prefix,String key,T defaultValue){
        Object value = adFlagMap.get(prefix+key);
        if(value != null){
            Log.d("@@@", "getAdKeyValue: prefix+"+prefix+", key = "+key+", value="+value);
            Class classType = defaultValue.getClass();
            if(classType.isInstance(value)){
                return (T) value;
            } else {
                new ClassCastException("getAdKeyValue: T type is "+ classType.toString() + " but value type is " + value.getClass().toString()).printStackTrace();
            }

        } else {
            setAdKeyValue(prefix,key,defaultValue);
        }
        return defaultValue;
    }

    private void setAdKeyValue(String prefix, String key, Object value){
        adFlagMap.put(prefix+key,value);
    }

    /** 重置展示广告次数 */
    public void reset() {
        // Clears the shared interstitial count for every key, then undoes one reach for this key.
        showInterstitialCount = 0;
        fallbackReach();
    }

    /** 不展示则要减回去 */
    public void fallbackReach(){
        if ("time".equals(intervalStrategy)) {
            // Zeroing the last-show time makes the next time check pass, since now minus 0 is far
            // above any interval.
            setAdKeyValue(REACH_TIME_FLAG_PREFIX, key, 0L);
        } else {
            // Count mode steps the counter back one, so the next unpaused call evaluates the same
            // position again.
            setAdKeyValue(REACH_COUNT_FLAG_PREFIX,key,getAdKeyValue(REACH_COUNT_FLAG_PREFIX,key,0)-1);
        }
    }

    /**
     * 是否达到广告展示间隔
     *
     * @return true 表示达到可以展示广告
     */
    public boolean reachInterval() {
        // The skip counter grows on every call, paused or not. With adSkip "2,0" and appLoadCount
        // 1 the threshold is 2, so calls 1 and 2 return false and call 3 goes on.
        adKeyValueInc(SKIP_COUNT_FLAG_PREFIX,key);
        int skipCount = getAdKeyValue(SKIP_COUNT_FLAG_PREFIX,key,0);

        if(getAdKeyValue(SKIP_COUNT_FLAG_PREFIX,key,0) <= getCurrentAdSkip()){
            Log.e("@@@",key+" ad skip count :"+ skipCount);
            return false;
        }

        if ("time".equals(intervalStrategy)) {

            int time = adTimeInterval;
            // While paused, reachingTime keeps the value stored before the pause, so elapsed time
            // stops growing.
            boolean reachingTimePause = getAdKeyValue(REACH_PAUSE_PREFIX,key,false);
            long reachingTime = getAdKeyValue(REACHING_TIME_PREFIX,key,0L);


            if(!reachingTimePause){
                reachingTime = System.currentTimeMillis();
                setAdKeyValue(REACHING_TIME_PREFIX, key,reachingTime);
            } else {
                Log.e(TAG,key + " reaching time is paused!");
            }


            // Elapsed seconds by integer division: last show at 100000 ms and now 131500 ms gives
            // 31, which passes an adTimeInterval of 30.
            if ((reachingTime - getAdKeyValue(REACH_TIME_FLAG_PREFIX, key,0L)) / 1000L >= time) {
                // Math.random() is in [0,1), so adProbability 1 always passes; the last-show time
                // is updated only when an ad is allowed.
                if (Math.random() <= adProbability) {
                    setAdKeyValue(REACH_TIME_FLAG_PREFIX,key, System.currentTimeMillis());
                    setAdKeyValue(REACH_TIME_DONE_FLAG_PREFIX,key,true);
                    Log.e(TAG, key+" reach time " + time + " interval: show");
                    return true;
                } else {
                    Log.e(TAG, key+" reach time interval: not show");
                    return false;
                }
            } else {
                Log.e(TAG, key+" not reach time interval: not show");
                return false;
            }

        } else {

            // While paused the count is not advanced, so the same reachCount is evaluated again.
            boolean reachPause = getAdKeyValue(REACH_PAUSE_PREFIX,key,false);
            if(!reachPause){
                adKeyValueInc(REACH_COUNT_FLAG_PREFIX, key);
            }

            // Minus one makes the first counted call 0, which shows. With adCountInterval 3,
            // counts 1 to 4 give 0, 1, 2, 3 and show at counts 1 and 4. An interval of 0 makes the
            // modulo throw ArithmeticException.
            int reachCount = getAdKeyValue(REACH_COUNT_FLAG_PREFIX,key,0)-1;
            Log.e(TAG,"reachCount: "+reachCount+" adCountInterval:"+adCountInterval);
            if (reachCount % adCountInterval == 0) {
                Log.e(TAG, key+" reach count interval: show");
                return true;
            } else {
                Log.e(TAG, key+" not reach count interval: not show");
                return false;
            }
        }
    }


    public void pauseInterval(){
        setAdKeyValue(REACH_PAUSE_PREFIX,key,true);

    }

    public void resumeInterval(){
        setAdKeyValue(REACH_PAUSE_PREFIX,key,false);
    }

    private int getCurrentAdSkip() {
        // Load count 1 takes the first entry, and counts past the list take the last: adSkip
        // "3,1,0" with appLoadCount 5 gives index 2, so 0.
        String split[] = adSkip.split(",");
        int n = 0;
        if (split != null) {
            int index = appLoadCount > split.length ? split.length : appLoadCount;
            if(--index < 0){
                Log.e(TAG, "getCurrentAdSkip: appLoadCount value error");
                index = 0;
            }
            try {
                // A non-numeric entry leaves n at 0, so no calls are skipped.
                n = Integer.parseInt(split[index]);
            } catch (NumberFormatException nfe) {

            }
        }

        Log.e(TAG,"getCurrentAdSkip: "+n);
        return n;
    }


    @Override
    public String toString() {
        return "ShowCurrentAdHelper{" +
                "key='" + key + '\'' +
                ", intervalStrategy='" + intervalStrategy + '\'' +
                ", adProbability=" + adProbability +
                ", adSkip='" + adSkip + '\'' +
                ", adCountInterval=" + adCountInterval +
                ", adTimeInterval=" + adTimeInterval +
                ", appLoadCount=" + appLoadCount +
                ", baseAdCount=" + baseAdCount +
                ", useFullAdProbability=" + useFullAdProbability +
                '}';
    }
}

/*
 * Runs as a foreground service that receives a result code and a data Intent and signals a bound
 * client. A client binds, gets the single MyBinder and gives it a Handler. A later start intent
 * carrying "resultCode" and "data" puts the service in the foreground, stores those extras and
 * sends message 0 to that Handler; the message is only sent if binding and setHandler came first.
 */
package com.welsarex.zen.magic3d.motion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.welsarex.zen.framework.R;

public class MotionScreenRecorderService extends Service {

    private DisplayMetrics mMetrics;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;
    private MyBinder mBinder;
    private int mResultCode;
    private Intent mResultData;
    private  VirtualDisplay mVirtualDisplay;
    private int mScreenWidth;
    private int mScreenHeight;

    public class MyBinder extends Binder {
        /**
         * Set by the bound client; while it is null, sendRecordMessage sends nothing.
         */
        Handler handler;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void removeNotify() {
            // Removes the foreground notification (id 110) and leaves foreground state; the
            // service itself keeps running.
            MotionScreenRecorderService.this.stopForeground(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mMetrics = getResources().getDisplayMetrics();
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        mScreenWidth = QMUIDisplayHelper.getScreenWidth(this);
        mScreenHeight = QMUIDisplayHelper.getScreenHeight(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created on the first bind and returned to every later one, so all clients share a single
        // handler slot.
        if (null == mBinder) {
            mBinder = new MyBinder();
        }

        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings a null intent and no projection result,
        // so the service just stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The service goes foreground before it reads the extras. resultCode falls back to -1 when
        // the extra is missing.
        startForegroundWithNotification();
        mResultCode = intent.getIntExtra("resultCode", -1);
        mResultData = intent.getParcelableExtra("data");
        sendRecordMessage();

        // The inherited onStartCommand returns START_STICKY for current target SDKs, so the system
        // may restart the service with a null intent, which the check above handles.
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendRecordMessage() {
        if (null != mBinder && null != mBinder.handler) {
            mBinder.handler.sendEmptyMessage(0);
        }
    }

    /**
     * On Android 8.0 and later, channel "0" is created before the notification is built and shown,
     * since startForeground needs the channel to exist. Tapping the notification opens
     * MotionActivity.
     */
    private void startForegroundWithNotification() {



        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(this, MotionActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))

                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentText("....")
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("0");
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel("0", "0", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音
        startForeground(110, notification);
    }

}

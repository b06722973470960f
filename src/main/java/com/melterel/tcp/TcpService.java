/*
 * Runs as a foreground service with a high-importance notification and starts the Client from
 * Client.getInstance() on a background thread, stopping it in onDestroy. onCreate's worker and
 * onDestroy coordinate through mDestroyed and mClient under the service's monitor, so a start that
 * finishes after destruction is stopped rather than left running. onStartCommand returns
 * START_STICKY so the system recreates the service after killing it.
 */
package com.melterel.tcp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.melterel.tcp.netty.client.Client;
import com.melterel.tcp.netty.util.L;

public class TcpService extends Service {
    private static final String TAG = TcpService.class.getSimpleName();

    // TCP 长连接
    private Client mClient;
    // Set in onDestroy; guarded by this service instance.
    private boolean mDestroyed;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "==============TcpService onBind===============");
        // Returning null means callers cannot bind; the service only runs when started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化tcp
        new Thread(new Runnable() {
            @Override
            public void run() {
                Client client = Client.getInstance();
                // Checking the flag before publishing mClient means that if onDestroy already ran,
                // the client is never started.
                synchronized (TcpService.this) {
                    if (mDestroyed) {
                        return;
                    }
                    mClient = client;
                }
                client.start();
                // onDestroy may run while start() is in progress, so the flag is checked again
                // once start returns and stop is called if needed.
                synchronized (TcpService.this) {
                    if (mDestroyed) {
                        client.stop();
                    }
                }
            }
        }).start();

        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; the id must match the one
        // getNotification sets on the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The foreground notification id must be non-zero.
        startForeground(1, getNotification());
        L.e("=======TcpService onCreate==========");
    }

    private NotificationManager notificationManager;
    private String notificationId = "ServiceId_001";
    private String notificationName = "TcpService";

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("乐家守护")
                .setContentText("需要保持后台运行...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android O上对Notification进行了修改，如果设置的targetSDKVersion>=26建议使用此种方式创建通知栏
            builder.setChannelId(notificationId);
        }
        Notification notification = builder.build();
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Client client;
        // Setting the flag and reading mClient under one lock means the worker either sees the
        // flag before publishing or has already published a client this method stops.
        synchronized (this) {
            mDestroyed = true;
            client = mClient;
        }
        if (client != null) {
            client.stop();
        }
        super.onDestroy();

        L.e("=======TcpService onDestroy==========");
    }
}

package com.fenvinix.wqx.activity.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.uitls.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK ("down_url") on a background thread, shows the progress in a notification
 * titled "app_name", then hands the file to the package installer and stops.
 */
public class AppUpdateService extends Service {

    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 1001;

    private NotificationManager notificationManager;
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String appName = intent.getStringExtra("app_name");
        final String downUrl = intent.getStringExtra("down_url");
        handler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appName, NotificationManager.IMPORTANCE_LOW));
        }
        notifyProgress(appName, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(appName, downUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            notificationManager.cancel(NOTIFY_ID);
                            install(apk);
                        } else {
                            notificationManager.cancel(NOTIFY_ID);
                            UIUtils.toastShort("下载失败");
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Returns the downloaded file, or null when the download failed.
     */
    private File download(String appName, String downUrl) {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = new File(App.SAVED_IMAGE_DIR_PATH);
        }
        dir.mkdirs();
        File apk = new File(dir, "update.apk");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent >= lastPercent + 5) {
                            lastPercent = percent;
                            notifyProgress(appName, percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return apk;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyProgress(String appName, int percent) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText("正在下载 " + percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

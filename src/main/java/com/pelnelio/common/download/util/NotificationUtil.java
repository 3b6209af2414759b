/*
 * Downloads a URL into the public Downloads folder while a notification with the given id shows
 * progress, then opens the package installer on the file. The caller's thread creates the channel
 * and posts the first notification. A new thread then does the HTTP GET and writes the file,
 * reusing the same builder to post progress, completion or failure under the same id, so each
 * update replaces the previous one.
 */
package com.pelnelio.common.download.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.pelnelio.base.tools.BailinRes;
import com.pelnelio.common.download.BailinAPPRecommend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NotificationUtil {
    private static final String CHANNEL_ID = "download";

    /**
     * Downloads url into the external Download folder on a worker thread, showing notification id
     * with its progress, then opens the APK's install screen.
     */
    public static void notifyPtogressNotification(final Context context, final int id, final String url) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        // Notification channels exist from Android 8 on, and builders there need a channel id;
        // creating a channel that already exists changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The same name serves as the notification title and as the saved file's name.
        final String fileName = new BailinAPPRecommend().geturlfilename(url);
        // The icon id is looked up by name through BailinRes, so initConfigPrams must have set the
        // R class first; an unknown name yields 0.
        builder.setSmallIcon(BailinRes.getRes("icon")).setContentTitle(fileName).setOngoing(true)
                .setProgress(100, 0, false);
        manager.notify(id, builder.build());

        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                folder.mkdirs();
                File file = new File(folder, fileName);
                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
                    // Any status other than 200 is thrown so it reaches the failure branch below.
                    if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException("HTTP " + httpResponse.getStatusLine());
                    }
                    HttpEntity entity = httpResponse.getEntity();
                    // A negative length means the server sent none; the percent then stays at 0
                    // until the download completes.
                    long total = entity.getContentLength();
                    try (InputStream in = entity.getContent(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int shown = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Example: 4096 of 8192 bytes gives 50; long arithmetic keeps done *
                            // 100 from overflowing on large files.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent rises, so there are at most 100
                            // updates rather than one per 8 KB buffer.
                            if (percent > shown) {
                                shown = percent;
                                builder.setProgress(100, percent, false).setContentText(percent + "%");
                                manager.notify(id, builder.build());
                            }
                        }
                    }
                    // setProgress(0, 0, false) removes the bar; ongoing false lets the user
                    // dismiss the notice.
                    builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载完成");
                    manager.notify(id, builder.build());

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // Required because the context need not be an activity, and starting an
                    // activity from any other context without this flag throws.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                } catch (Exception e) {
                    e.printStackTrace();
                    // HTTP, file and install-screen errors all end the notification with this
                    // text.
                    builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败");
                    manager.notify(id, builder.build());
                }
            }
        }).start();
    }
}

/*
 * Started service that turns each download request into a progress notification by handing the
 * request's id and url to NotificationUtil; it cannot be bound.
 */
package com.pelnelio.common.download;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.pelnelio.base.tools.BailinRes;
import com.pelnelio.common.download.util.NotificationUtil;

public class BailinDownLoadService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      return START_NOT_STICKY;
    }
    // When the static field is empty, the resource class name is restored from preferences before
    // any notification work runs.
    if (BailinRes.R_CLASS_NAME == null || BailinRes.R_CLASS_NAME.length() == 0) {
      SharedPreferences share = getApplicationContext().getSharedPreferences("MainClassPackage",
          Service.MODE_PRIVATE);
      BailinRes.R_CLASS_NAME = share.getString("className", null);
    }
    // A request without an id arrives as -1.
    final int id = intent.getIntExtra("id", -1);
    final String url = intent.getStringExtra("url");
    System.out.println("id = " + id + "  url = " + url);
    NotificationUtil.notifyPtogressNotification(this, id, url);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}

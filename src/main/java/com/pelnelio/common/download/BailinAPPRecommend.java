/*
 * Bridges requests from the native game layer to Android app actions: reporting which packages are
 * installed, launching or downloading a recommended app, offering a version-update dialog, and
 * starting a direct download. init must be called first, since every action works through the
 * stored activity. Every download is handed to BailinDownLoadService with an id taken from a
 * shared counter that is incremented after each request, so each download started from one
 * instance gets its own id.
 */
package com.pelnelio.common.download;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelnelio.base.AppActivity;
import com.pelnelio.base.tools.BailinRes;
import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BailinAPPRecommend {

  private AppActivity mActivity = null;
  /**
   * Download id handed to the service; each request uses the current value and then adds one, so
   * the first three downloads get 10000, 10001 and 10002.
   */
  private int count = 10000;

  public void init(AppActivity activity) {
    mActivity = activity;
  }

  /*
   *  根据packName检查应用是否安装
   */
  public void checkAppInstall(JSONObject installArray) {
    Log.v("cocos2dx", "checkAppInstall");
    if (installArray == null) {
      return;
    }
    JSONArray jsonArray = null;
    try {
      jsonArray = installArray.getJSONArray("appInstallArray");
    } catch (JSONException e) {

      e.printStackTrace();
    }
    if (jsonArray == null) {
      return;
    }
    // Builds one flag per input entry, in input order: 1 if the package resolves on this device
    // and 0 if not, joined by commas; three packages where only the second is installed give
    // "0,1,0".
    String installStr = "";
    final JSONArray appInstallArray = new JSONArray();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        String packName = ((JSONObject) jsonArray.get(i)).getString("package");
        Log.v("cocos2dx", packName);
        PackageInfo packageInfo = null;
        try {
          // An unknown package throws NameNotFoundException, which leaves packageInfo null and
          // records 0.
          packageInfo = mActivity.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        if (packageInfo == null) {
          appInstallArray.put(0);
          if (installStr.length() == 0) {
            installStr += "0";
          } else {
            installStr += ",0";
          }
        } else {
          appInstallArray.put(1);
          if (installStr.length() == 0) {
            installStr += "1";
          } else {
            installStr += ",1";
          }
        }
      }
    } catch (JSONException e) {
      // A malformed entry ends the loop here; the flags gathered before it are still reported
      // below.
      e.printStackTrace();
    }
    final JSONObject obj = new JSONObject();
    try {
      obj.put("appInstallStr", installStr);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The result reaches the native side as checkAppInstallCallback on the GL thread, after every
    // entry has been checked.
    mActivity.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        AndroidNDKHelper.SendMessageWithParameters("checkAppInstallCallback", obj);
      }
    });
  }

  //根据包名打开应用
  public void openApp(JSONObject appOpenArray) {
    Log.v("openApp", appOpenArray.toString());
    Log.v("cocos2dx", "openApp");
    // optString returns an empty string for absent keys, so a missing field reads as "" rather
    // than null.
    String packName = appOpenArray.optString("package");
    String androidUrl = appOpenArray.optString("androidUrl");
    String forceDownloadFlag = appOpenArray.optString("forceDownload");
    boolean forceDownload = false;
    // Only the exact string "1" forces a download; the installed-package lookup is then skipped,
    // so the app downloads even when it is already installed.
    if (forceDownloadFlag != null && "1".equals(forceDownloadFlag)) {
      forceDownload = true;
    }
    if (packName != null) {
      PackageInfo packageInfo = null;
      if (!forceDownload) {
        try {
          packageInfo = mActivity.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
      }
      if (packageInfo == null) {
        // Downloads need writable external storage; 2 means mounted read-write, while read-only
        // (1) or any other state (0) stops here with a toast.
        int status = getExternalStorageState();
        if (status != 2) {
          Toast.makeText(mActivity.getApplicationContext(), "存储卡异常，请检查你的存储卡",
              Toast.LENGTH_SHORT).show();
          return;
        }
        String appname = appOpenArray.optString("appname");
        String url = appOpenArray.optString("download_url");

        String appChannel = appOpenArray.optString("sdk");
        boolean isChannel = false;
        // For market channels, the listed package names get a localized name and a fixed download
        // address; a non-empty androidUrl replaces that address.
        if (isMarket(appChannel)) {
          isChannel = true;
          if (packName.equals("com.bailin.brnn.m91")) {
            appname = mActivity.getString(BailinRes.getRes("brnn_app"));
            url = "http://apk.91.com/soft/Controller.ashx?Action=Download&id=40255260";
          } else if (packName.equals("com.bailin.zhajinghua.m91")) {
            appname = mActivity.getString(BailinRes.getRes("zjh_app"));
            url = "http://apk.91.com/soft/Controller.ashx?Action=Download&id=40396918";
          } else if (packName.equals("com.bailin.errenmajiang.m91")) {
            appname = mActivity.getString(BailinRes.getRes("mj_app"));
            url = "http://apk.91.com/soft/Controller.ashx?Action=Download&id=40413062";
          } else if (packName.equals("com.bailin.killbulls.m91")) {
            appname = mActivity.getString(BailinRes.getRes("dnn_app"));
            url = "http://apk.91.com/soft/Controller.ashx?Action=Download&id=40218262";
          }
          if (androidUrl != null && androidUrl.length() > 0) {
            url = androidUrl;
          }
          if (url == null || "".equals(url) || "null".equals(url)) {
            Toast.makeText(mActivity, "该程序上部署，敬请期待...", Toast.LENGTH_LONG).show();
            return;
          }
        }

        // Outside market channels, each listed package maps to a fixed address; unlisted packages
        // keep the download_url from the request.
        if (!isChannel && packName.equals("com.bailin.brnn")) {
          url = "https://downloads.example/brnn.apk";
        } else if (!isChannel && packName.equals("com.bailin.zhajinghua")) {
          url = "https://downloads.example/zjh.apk";
        } else if (!isChannel && packName.equals("com.bailin.killbulls")) {
          url = "https://downloads.example/dnn.apk";
        } else if (!isChannel && packName.equals("com.bailin.errenmajiang")) {
          url = "https://downloads.example/blmj.apk";
        } else if (!isChannel && packName.equals("com.bailin.dzpk")) {
          url = "https://downloads.example/dzpk.apk";
        } else if (!isChannel && packName.equals("com.bailin.ddz")) {
          url = "https://downloads.example/ddz.apk";
        } else if (!isChannel && packName.equals("com.pelnelio.FishHunter")) {
          url = "https://downloads.example/bljjby.apk";
        }
        // A non-empty androidUrl always takes precedence, and applying it here also covers the
        // non-channel path.
        if (androidUrl != null && androidUrl.length() > 0) {
          url = androidUrl;
        }
        // An empty address or the literal text "null" means there is nothing to download.
        if (url == null || "".equals(url) || "null".equals(url)) {
          Toast.makeText(mActivity, "该程序尚未部署，敬请期待...", Toast.LENGTH_LONG).show();
          return;
        }
        boolean netflag = isNetworkAvailable();
        Log.i("TAG", "网络状况netflag：   " + netflag);
        if (!netflag) {
          Toast.makeText(mActivity.getApplicationContext(), "网络异常，请检查你的网络",
              Toast.LENGTH_SHORT).show();
          return;
        } else {
          Toast.makeText(mActivity.getApplication(), appname + "后台下载中", Toast.LENGTH_SHORT)
              .show();
        }

        // The service receives the id, address and display name; count is read before it is
        // incremented, so each request carries its own id.
        Intent intent = new Intent(mActivity, BailinDownLoadService.class);
        intent.putExtra("id", count);
        intent.putExtra("url", url);
        intent.putExtra("appName", appname);
        count++;
        mActivity.startService(intent);
      } else {
        // The app is installed and no download was forced, so its launcher activity is opened
        // instead.
        startAppByPackageName(packName);
      }
    }
  }

  public void updateAndroidApp(JSONObject updateAndroidApp, String curVersion) {
    if (updateAndroidApp == null) {
      return;
    }
    String is_open = updateAndroidApp.optString("open");
    String version = updateAndroidApp.optString("version");
    String cancel = updateAndroidApp.optString("cancelBtnTitle");
    String ok = updateAndroidApp.optString("jumpBtnTitle");
    String title = updateAndroidApp.optString("updateTitle");
    String message = updateAndroidApp.optString("updateContent");
    final String strUrl = updateAndroidApp.optString("url");
    String strForceUpdate = updateAndroidApp.optString("forceUpdate");
    String strForceVersion = updateAndroidApp.optString("forceVersion");
    updateAndroidApp.optString("recommend");

    // Stops unless open is exactly "1" and both the target version and the download address are
    // present.
    if (is_open == null || !is_open.equals("1")) {
      Log.e("updateAndroidApp", " is not open ");
      return;
    }
    if (TextUtils.isEmpty(version)) {
      Log.e("updateAndroidApp", " version error ");
      return;
    }
    if (TextUtils.isEmpty(strUrl)) {
      Log.e("updateAndroidApp", " strUrl error ");
      return;
    }
    // Versions are compared as integers after the dots are removed: a curVersion of "1.2.3"
    // becomes 123, so a server version of "124" shows the dialog, while "123" or lower returns
    // here.
    int iCurVersion = Integer.parseInt(curVersion.replace(".", ""));
    int iUmeng = Integer.parseInt(version);
    if (iCurVersion >= iUmeng) {
      Log.e("updateAndroidApp", "  local version big than umeng version ");
      return;
    }
    if (TextUtils.isEmpty(cancel)) {
      cancel = "取消";
    }
    if (TextUtils.isEmpty(ok)) {
      ok = "更新";
    }
    if (TextUtils.isEmpty(title)) {
      title = "新版本更新";
    }
    if (TextUtils.isEmpty(message)) {
      message = "玩游戏就是要快乐，新版更快乐，请更新体验";
    }
    boolean bForce = false;
    AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
    // A forced update applies when forceUpdate is "1" and forceVersion is at least the current
    // version, e.g. forceVersion 130 with current 123; the dialog then cannot be dismissed, gets
    // no cancel button, and uses forceUpdateContent when that is given.
    if (strForceUpdate.equals("1") && !TextUtils.isEmpty(strForceVersion)) {
      int iForceV = Integer.parseInt(strForceVersion);
      if (iForceV >= iCurVersion) {
        bForce = true;
        ok = "强制更新";
        String strForceContent = updateAndroidApp.optString("forceUpdateContent");
        if (strForceContent != null && strForceContent.length() > 0) {
          message = strForceContent;
        }
        build.setCancelable(false);
      }
    }
    if (!bForce) {
      build.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    }
    final boolean bForceF = bForce;
    // Confirming a forced update finishes the activity before the download service starts;
    // confirming an optional update only starts the download.
    build.setPositiveButton(ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (bForceF) {
          mActivity.finish();
        }
        Toast.makeText(mActivity.getApplication(), "后台更新中...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mActivity, BailinDownLoadService.class);
        intent.putExtra("id", count);
        intent.putExtra("url", strUrl);
        count++;
        mActivity.startService(intent);
      }
    });
    build.setMessage(message);
    build.setTitle(title);
    AlertDialog dialog = build.create();
    dialog.show();
  }

  public void downLoadApp(JSONObject appUpdate) {
    // Starts a download of the given url without checking storage, network or the address, and
    // shares the id counter with the other download paths.
    String url = appUpdate.optString("url");
    Toast.makeText(mActivity.getApplication(), "后台更新中...", Toast.LENGTH_SHORT).show();
    Intent intent = new Intent(mActivity, BailinDownLoadService.class);
    intent.putExtra("id", count);
    intent.putExtra("url", url);
    count++;
    mActivity.startService(intent);
  }

  public String geturlfilename(String url) {
    // Takes everything after the last slash and lowercases it: "a/b/Game.APK" gives "game.apk";
    // with no slash, lastIndexOf gives -1, so the whole string is returned in lowercase.
    return url.substring(url.lastIndexOf("/") + 1, url.length()).toLowerCase();
  }

  public boolean isNetworkAvailable() {
    Context context = mActivity.getApplicationContext();
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    // Returns true as soon as any network reports CONNECTED; a missing connectivity service or an
    // empty network list gives false.
    NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

    if (networkInfo != null) {
      for (int i = 0; i < networkInfo.length; i++) {
        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
          return true;
        }
      }
    }
    return false;
  }


  private void startAppByPackageName(String packageName) {
    PackageInfo packageinfo = null;
    try {
      packageinfo = mActivity.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Queries the package's launcher activities and starts the first match in a new task,
    // addressed by explicit component.
    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    resolveIntent.setPackage(packageinfo.packageName);
    List<ResolveInfo> resolveinfoList = mActivity.getPackageManager()
        .queryIntentActivities(resolveIntent, 0);

    ResolveInfo resolveinfo = resolveinfoList.iterator().next();
    if (resolveinfo != null) {
      String packageName1 = resolveinfo.activityInfo.packageName;
      String className = resolveinfo.activityInfo.name;
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ComponentName cn = new ComponentName(packageName1, className);
      intent.setComponent(cn);
      mActivity.startActivity(intent);
    }
  }


  public boolean isMarket(String sdk) {

    // Exactly four sdk values count as market channels; any other value, including null, does not.
    if ("ydmm".equals(sdk) || "m91".equals(sdk) || "baidu".equals(sdk) || "xiaomi".equals(sdk)) {
      return true;
    }
    return false;
  }

  public int getExternalStorageState() {
    // Maps the storage state to 2 for mounted read-write, 1 for mounted read-only, and 0 for any
    // other state.
    int flag = 0;
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      flag = 2;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      flag = 1;
    }
    return flag;
  }

}

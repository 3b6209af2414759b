/*
 * Hosts a Cocos2d-x game and acts as the Java side of its native bridge. appLaunch registers this
 * activity with AndroidNDKHelper and stores it in the static actInstance. Public methods taking a
 * JSONObject are the request entry points, and answers go back through
 * AndroidNDKHelper.SendMessageWithParameters under names such as setDeviceInfo,
 * NtfHasAllPermissons and callbackfblogin. Most requests are handed to helper objects (web view,
 * HTTP, camera, recorder, payment, app download, floating button) that are created on first use
 * and kept in fields, so later lifecycle and result callbacks reach the same instance. Runtime
 * permissions are requested in onCreate, and device info is only collected once storage and
 * phone-state access are granted.
 */
package com.pelnelio.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelnelio.base.tools.AdmobTools;
import com.pelnelio.base.tools.AppTools;
import com.pelnelio.base.tools.BailinRes;
import com.pelnelio.base.tools.FileManager;
import com.pelnelio.base.tools.ImageTools;
import com.pelnelio.base.tools.MD5;
import com.pelnelio.base.tools.Recorder;
import com.pelnelio.base.tools.UnionPayTools;
import com.pelnelio.base.tools.WebViewTools;
import com.pelnelio.base.tools.WeiXinHttpPay;
import com.pelnelio.base.tools.assistive.AssistiveTouch;
import com.pelnelio.base.tools.camera.CameraManager;
import com.pelnelio.common.download.BailinAPPRecommend;
import com.pelnelio.http.HttpManager;
import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.OpenUDID.OpenUDIDManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Cocos2dxActivity; the helper fields below are kept on the instance because later
 * callbacks need them again, for example mCameraManager in onActivityResult and mAssistiveTouch in
 * each lifecycle method.
 */
public class AppActivity
        extends Cocos2dxActivity {

    /**
     * Set in appLaunch and never cleared in this class; the static accessors and the static
     * saveImageToAlbum read it, so they see null until the first onCreate has run appLaunch.
     */
    protected static Activity actInstance;
    protected HttpManager mHttpManager;
    protected NetWorkBroadcastReceiver mNetStatusReceiver = null;
    protected BailinAPPRecommend mBailinAPPRecommend = null;
    protected BatteryReceiver batteryReceiver = null;
    /**
     * Time in milliseconds of the last exit request that only showed the toast. It starts at 0, so
     * the first onAppExit call always falls into the toast branch.
     */
    protected long mExitDelayTime = 0;
    protected WebViewTools mWebViewTools = null;

    protected LinearLayout mLinearLayoutLogo = null;
    protected WeiXinHttpPay mWeiXinHttpPay = null;
    protected UnionPayTools mUnionPayTool = null;
    protected boolean isMarket = false;
    protected Handler handler = new Handler();
    protected ProgressDialog mWebViewProgressDialog = null;
    protected CameraManager mCameraManager = null;
    protected AssistiveTouch mAssistiveTouch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission answer comes back asynchronously in onRequestPermissionsResult, so
        // onCreate goes on without waiting for it.
        requestAllPermiss();

        // Created here, but each h5 method below still recreates it when null, so none of them
        // depends on this line having run.
        mWebViewTools = new WebViewTools(this);

        getUmengAppKey();
        getAppChannel();
        BailinRes.initConfigPrams(this, "");
        // appLaunch sets actInstance, the NDK receiver and the wake lock, so it has to run before
        // anything that relies on those three.
        appLaunch();
        System.out.println("  zhajinghua.... AppActivity");

        // Stores, through Cocos2dxHelper's key-value store under isWeiXinInstall, whether the
        // package checked by isWeixinAvilible is installed, so native code can read the flag
        // without a bridge call.
        Cocos2dxHelper.setBoolForKey("isWeiXinInstall",isWeixinAvilible(AppActivity.this));
        // Only for this one package name is startLocation called. startLocation has an empty body
        // in this class, so this does nothing unless a subclass overrides it.
        if (getAppPackageName().equals("com.bailin.errenmajiang.wehi"))
        {
            startLocation(null);
        }
        // First call to AdmobTools.getInstance with this activity; the lifecycle methods below
        // call getInstance again and forward to whatever it returns.
        AdmobTools.getInstance(this);

        // Sets callbackManager, which onActivityResult needs in order to deliver Facebook login
        // results; until this runs the field is null and results skip it.
        registerfacebooklogin();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The floating button only exists after recvAssistiveVisible has received hidden == 1,
        // which is why every lifecycle method checks for null.
        if (mAssistiveTouch != null) {
            mAssistiveTouch.onResume();
        }
        // Landscape is forced again on every resume, so a portrait request from
        // changedActivityOrientation lasts only until the activity next resumes.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        System.out.println("android onResume =======");
        AdmobTools.getInstance(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAssistiveTouch != null) {
            mAssistiveTouch.onPause();
        }
        AdmobTools.getInstance(this).onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAssistiveTouch != null) {
            mAssistiveTouch.onDestroy();
        }
        // Both receivers are unregistered on destroy so the system no longer holds references to
        // this activity through them.
        removeWatchNetWork();
        removeWatchBattery();

        AdmobTools.getInstance(this).onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Facebook callback manager sees every result first, including results the camera
        // manager consumes afterwards.
        if (callbackManager!= null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (mCameraManager != null) {
            // A true return from the camera manager ends handling here, and super.onActivityResult
            // is skipped for that result.
            if (mCameraManager.OnActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // Keys go to the embedded web view first; only keys it does not handle reach
        // Cocos2dxActivity.
        if (null != mWebViewTools) {
            if (mWebViewTools.onWebViewKeyDown(keyCode)) {

                return true; // webview 的onKeyDown 消费掉了Down消息，为了保证UP消息也会消费掉，直接return true
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans every installed package for one exact package name and returns true on the first
     * match, or false if the list is null or has no match. On newer Android versions package
     * visibility rules can hide packages from getInstalledPackages, and then this returns false.
     */
    public boolean isWeixinAvilible(Context context)
    {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /***************************************************************************************************************************
    /                                                    各种监听器                                                            *
     * ****************************************************************************************************************************/
    protected void watchNetWork() {
        // Registers at most once. A non-null receiver means it is already registered, so repeated
        // calls, including those from GetNetStatusOfDevice, do not add a second copy.
        if (mNetStatusReceiver == null) {

            mNetStatusReceiver = new NetWorkBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(mNetStatusReceiver, intentFilter);
        }


    }

    protected void removeWatchNetWork() {
        // Called from onDestroy; clearing the field lets a later watchNetWork register a new
        // receiver.
        unregisterReceiver(mNetStatusReceiver);
        mNetStatusReceiver = null;
    }


    protected void watchBattery()
    {
        if (batteryReceiver == null)
        {
            batteryReceiver = new BatteryReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // The activity is attached before registering because ACTION_BATTERY_CHANGED is a
            // sticky broadcast, and registerReceiver can deliver the last battery intent straight
            // away.
            batteryReceiver.mActivity = this;
            registerReceiver(batteryReceiver, intentFilter);
        }

    }

    protected void removeWatchBattery()
    {
        // The null check lets onDestroy call this even when watchBattery never ran, without
        // unregisterReceiver throwing for an unknown receiver.
        if (null != batteryReceiver) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;

        }
    }



    protected void appLaunch()
    {
        // OpenUDIDManager has to be initialised before getDeviceOpenUDID is used by runDeviceInfo
        // and getAppUdID.
        OpenUDIDManager.init(this);

        // Makes this activity the receiver for messages coming from native code through
        // AndroidNDKHelper.
        AndroidNDKHelper.SetNDKReciever(this);

        // 监听网络上
        watchNetWork();

        actInstance = this;

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if(pm != null)
        {
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held. The lock is only
            // created here; KeepScreenLight is what acquires and releases it.
            this.m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MY_WAKE_LOCK");
        }

    }

    /**
     * Stays null when PowerManager was unavailable, which turns KeepScreenLight into a no-op.
     */
    private PowerManager.WakeLock m_wklk;

    /**
     * Builds a throwaway WebView just to read its default user agent string. WebView objects have
     * to be created and used on the UI thread.
     */
    private String getUserAgent(){
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        Log.e("AppActivity","User Agent:"+ua);
        return ua;
    }

    /**
     * Gathers model, hashed OpenUDID, version name, manufacturer, API level, user agent, both
     * channels, package name, the nested identifier JSON and the Wi-Fi JSON into one object, then
     * sends it to native code as setDeviceInfo.
     */
    private void runDeviceInfo()
    {
        System.out.println("EasyUseApi::getAppProperty...... load getDeviceInfo..");

        String PhoneType = Build.MODEL;
        String UDID = OpenUDIDManager.getDeviceOpenUDID();
        String manufacturer = Build.MANUFACTURER;
        String deviceuseAgent = getUserAgent();
        if (deviceuseAgent == null)
        {
            deviceuseAgent = "";
        }
        if (UDID != null)
        {
            // The raw OpenUDID is replaced by its MD5 before use. A null UDID stays null, so
            // put("udid", null) leaves the key out here and getAndroidDeviceInfo skips its own
            // udid key.
            UDID = MD5.md5(UDID);
        }
        int level = Build.VERSION.SDK_INT;
        Log.d(this.getClass().getName(), "" + level);
        String gameVer = getAppVersionName();
        String wifiinfo = getWiFiInfo();
        String deviceinfo = getAndroidDeviceInfo(UDID);
        String android_package_name = getAppPackageName();
        String blChannel = getBlChannel();
        String channel = getAppChannel();

        JSONObject jsonDeviceInfo = new JSONObject();
        try
        {
            jsonDeviceInfo.put("phonetype", PhoneType);
            jsonDeviceInfo.put("udid", UDID);
            jsonDeviceInfo.put("gamever", gameVer);
            jsonDeviceInfo.put("manufacturer", manufacturer);
            jsonDeviceInfo.put("api_level", "" + level);
            jsonDeviceInfo.put("gamever", gameVer);
            jsonDeviceInfo.put("useAgent", deviceuseAgent);
            jsonDeviceInfo.put("blchannel",blChannel);
            jsonDeviceInfo.put("source",channel);
            jsonDeviceInfo.put("packageName",android_package_name);
            if (deviceinfo != null )
            {
                // The value is the JSON string from getAndroidDeviceInfo, so it arrives as an
                // escaped string inside the outer JSON, not as a nested object.
                jsonDeviceInfo.put("androidDeviceInfo", deviceinfo);
            }

            // Wi-Fi data is only added when getWiFiInfo found a non-empty SSID; otherwise the key
            // is absent.
            if (!wifiinfo.equals(""))
            {
                jsonDeviceInfo.put("wifi", wifiinfo);
            } else
            {
                Log.d("wifi", "is null");
            }
        } catch (Exception e)
        {
            e.printStackTrace();

        }

        System.out.println(" setDeviceInfo " + jsonDeviceInfo.toString());
        Log.d(this.getClass().getName(), jsonDeviceInfo.toString());
        AndroidNDKHelper.SendMessageWithParameters("setDeviceInfo", jsonDeviceInfo);
    }


    /**
     * Sends device info only when the storage and phone-state permissions are already granted. If
     * either is missing, requestSDCardPermiss(true) asks the system for it and this call sends
     * nothing. onRequestPermissionsResult later posts NtfHasAllPermissons once every permission it
     * checks is granted.
     */
    public  void getDeviceInfo(JSONObject params)
    {
        if (requestSDCardPermiss(true)) {

            runDeviceInfo();
        }

    }



    public static Object rtnActivity()
    {
        // rtnActivity and getJavaActivity both return the same static instance typed as Object,
        // which is null before appLaunch runs.
        return actInstance;
    }

    public static Object getJavaActivity()
    {
        return actInstance;
    }

    /**
     * Returns a JSON string with bssid, ssid and address when the current connection reports a
     * non-empty SSID, and an empty string otherwise. The SSID is returned in quotes when it is
     * valid UTF-8. Newer Android versions report placeholder SSID, BSSID and MAC values unless the
     * app holds the required location and hardware permissions.
     */
    public String getWiFiInfo()
    {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info.getSSID() != null && info.getSSID().length() > 0)
        {
            JSONObject jsonwifi = new JSONObject();
            try
            {
                jsonwifi.put("bssid", info.getBSSID());
                jsonwifi.put("ssid", info.getSSID());
                jsonwifi.put("address", info.getMacAddress());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return jsonwifi.toString();

        } else
        {
            return "";
        }
    }


    /**
     * Builds a JSON string of device identifiers plus Build fields, leaving out only null values.
     */
    public String getAndroidDeviceInfo(String UDID)
    {
        String imei = "";
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Subscriber ID and device ID are only read up to Android 9 (API 28), because later
        // versions throw SecurityException for ordinary apps. Above that they stay empty strings
        // and are still written, since only null values are skipped. On the older path
        // READ_PHONE_STATE is needed, and getDeviceInfo checks it before this runs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (tm != null) {
                imsi = tm.getSubscriberId();
                imei = tm.getDeviceId();
            }
        }



        String serial = Build.SERIAL;
        String ANDROID_ID = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject jsonDeviceInfo = new JSONObject();
        try
        {
            if (UDID != null)
            {
                jsonDeviceInfo.put("udid", UDID);
            }
            if (imei != null)
            {
                jsonDeviceInfo.put("deviceID", imei);
            }
            if (imsi != null)
            {
                jsonDeviceInfo.put("imsi", imsi);
            }
            if (serial != null)
            {
                jsonDeviceInfo.put("serial", serial);
            }
            if (ANDROID_ID != null)
            {
                jsonDeviceInfo.put("androidid", ANDROID_ID);
            }

            if (Build.BOARD != null)
            {
                jsonDeviceInfo.put("BBOARD", Build.BOARD);
            }

            if (Build.CPU_ABI != null)
            {
                jsonDeviceInfo.put("BCPUABI", Build.CPU_ABI);
            }

            if (Build.CPU_ABI2 != null)
            {
                jsonDeviceInfo.put("BCPUABI2", Build.CPU_ABI2);
            }

            if (Build.DEVICE != null)
            {
                jsonDeviceInfo.put("BDEVICE", Build.DEVICE);
            }

            if (Build.DISPLAY != null)
            {
                jsonDeviceInfo.put("BDISPLAY", Build.DISPLAY);
            }

            if (Build.HOST != null)
            {
                jsonDeviceInfo.put("BHOST", Build.HOST);
            }

            if (Build.ID != null)
            {
                jsonDeviceInfo.put("BID", Build.ID);
            }

            if (Build.MODEL != null)
            {
                jsonDeviceInfo.put("BMODEL", Build.MODEL);
            }

            if (Build.TAGS != null)
            {
                jsonDeviceInfo.put("BTAGS", Build.TAGS);
            }

            if (Build.USER != null)
            {
                jsonDeviceInfo.put("BUSER", Build.USER);
            }

        } catch (Exception e)
        {
            e.printStackTrace();

        }
        return jsonDeviceInfo.toString();
    }

    /**
     * Reads versionCode from this app's own PackageInfo and returns 0 if the lookup throws; the
     * GET_CONFIGURATIONS flag has no effect on versionCode.
     */
    public int getAppVersionCode()
    {
        int agentVersionCode = 0;
        try
        {
            PackageInfo pkg = this.getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            if (pkg == null)
            {
                return 0;
            }
            agentVersionCode = pkg.versionCode;
        } catch (Exception e)
        {
        }
        return agentVersionCode;
    }

    /**
     * Returns the package name from PackageInfo, which matches getPackageName(); any exception
     * yields an empty string.
     */
    public String getAppPackageName()
    {
        String packageName = "";
        try
        {
            PackageInfo pkg = this.getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            if (pkg == null)
            {
                return "";
            }
            packageName = pkg.packageName;
        } catch (Exception e)
        {
        }

        return packageName;
    }

    /**
     * versionName can itself be null when the manifest sets none; an exception yields an empty
     * string instead.
     */
    public String getAppVersionName()
    {
        String agentVersionName = "";
        try
        {
            PackageInfo pkg = this.getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            if (pkg == null)
            {
                return "";
            }
            agentVersionName = pkg.versionName;
        } catch (Exception e)
        {
        }

        return agentVersionName;
    }

    public String getAppChannel()
    {
        // The four meta-data getters read their keys through AppTools. getChannel further down
        // reads UMENG_CHANNEL directly instead.
        return AppTools.getApplicationMetaData("UMENG_CHANNEL", this);
    }

    public String getBlChannel()
    {
        return AppTools.getApplicationMetaData("BL_CHANNEL", this);
    }

    public String getUmengAppKey()
    {
        return AppTools.getApplicationMetaData("UMENG_APPKEY", this);
    }

    public String getAppChannelID()
    {
        return AppTools.getApplicationMetaData("PAY_CHANNEL_ID", this);
    }

    public String getAppUdID()
    {
        // Same hashed value that runDeviceInfo sends as udid; AddCustomEvent sends it as dev_key.
        String UDID = OpenUDIDManager.getDeviceOpenUDID();
        return MD5.md5(UDID);
    }








    /******************************************************************************************************************
    /                                                    h5 web 的方法 start                                           *
     * ****************************************************************************************************************/

    public void loadLocalUrl(String local_url)
    {
        // Every h5 method below repeats this creation on null and then passes its arguments
        // unchanged to the WebViewTools method of the same name.
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }

        mWebViewTools.loadLocalUrl(local_url);
    }

    public void displayWebViewEx(int webView_x, int webView_y, int webView_w, int webView_h) {

        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }

        mWebViewTools.displayWebViewEx(webView_x, webView_y, webView_w,webView_h);
    }


    /**
     * The h5_type overloads pass the type value through unchanged; the overloads without it call
     * the WebViewTools method that takes no type.
     */
    public void displayWebViewEx(int webView_x, int webView_y, int webView_w, int webView_h, int h5_type) {


        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }
        System.out.println("AppActivity displayWebViewEx");
        mWebViewTools.displayWebViewEx(webView_x, webView_y, webView_w,webView_h, h5_type);
    }
    public void updateWebViewExURL(String url, int h5_type)
    {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }
        mWebViewTools.updateWebViewExURL(url,h5_type);
    }

    public void updateWebViewExURL(String url)
    {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }
        mWebViewTools.updateWebViewExURL(url);
    }

    public void removeWebViewEx() {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }

        mWebViewTools.removeWebViewEx();

    }

    public void removeWebViewEx(int h5_type)
    {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }

        mWebViewTools.removeWebViewEx(h5_type);
    }

    public void updateWebViewExContent(String htmlContent, int h5_type) {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }

        mWebViewTools.updateWebViewExContent(htmlContent, h5_type);
    }

    public void updateWebViewExContent(String htmlContent) {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }

        mWebViewTools.updateWebViewExContent(htmlContent);
    }



    public void setWebViewExVisible(boolean visible) {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }

        mWebViewTools.setWebViewExVisible(visible);
    }

    public void setWebViewExVisible(boolean visible, int h5_type) {
        if (mWebViewTools == null)
        {

            mWebViewTools = new WebViewTools(this);
        }
        mWebViewTools.setWebViewExVisible(visible, h5_type);
    }

    /*****************************************************************************************************************
     /                                                    h5 web 的方法 end                                              *
     * ****************************************************************************************************************/


    /*****************************************************************************************************************
    /                                               c++ 与java 数据接口 start                                         *
     * ****************************************************************************************************************/

    public void native_http_get_content(JSONObject params) {

        // One HttpManager is created on the first request and reused; addTask receives the native
        // request JSON as it is.
        if (mHttpManager == null)
        {

            mHttpManager = new HttpManager(this);
        }


        mHttpManager.addTask(params);

    }

    /**
     * Overload for raw RGB pixel data of the given width and height. The static JSONObject
     * overload below uses actInstance instead of this.
     */
    public boolean saveImageToAlbum(int width, int height, byte[] rgbData)
    {
        return ImageTools.saveImageToAlbum(width,height,rgbData,this);

    }

    public void saveScreemShotToAlbum(JSONObject params)
    {
        ImageTools.saveScreemShotToAlbum(params,this);
    }

    public static void saveImageToAlbum(JSONObject params)
    {
        // Static, so it needs no instance; it passes actInstance, which is null until appLaunch
        // has run.
        ImageTools.saveImageToAlbum(params,actInstance);
    }



    /**
     * Writes gernal_account to the SD card file unless it equals the stored value. optString gives
     * an empty string for a missing key, so a request without the key writes an empty string
     * unless the stored value is empty too. The stored value is compared after trim, so an account
     * with leading or trailing spaces never matches and is written again on every call.
     */
    public void saveAccountToSDCard(JSONObject params)
    {
        if (params == null)
        {
            return;
        }

        String gernal_account = params.optString("gernal_account");
        String sdacount = getAccountFromSDCard();
        if (gernal_account.equals(sdacount))
        {
            return;
        }
        if (gernal_account != null)
        {
            FileManager.writeStringToSDCard("/bailing", "bailin.png", gernal_account, true);
        }
    }

    public String getAccountFromSDCard()
    {
        // A null from FileManager becomes an empty string, and the value returned is always
        // trimmed.
        String acount = FileManager.readStringFromSDCard("/bailing", "bailin.png");

        if (acount == null)
        {
            acount = "";
        }
        System.out.println(" getAccountFromSDCard account = " + acount);
        return acount.trim();
    }

    public void setDeviceBrightness(JSONObject params)
    {
        try
        {
            // The brightness comes from the "volume" key as a fraction from 0 (darkest) to 1
            // (brightest). optDouble gives NaN when the key is missing. Only this window's
            // brightness changes, not the system level.
            float value = (float) params.optDouble("volume");

            // Writing this system setting can throw when the app may not change system settings.
            // The window change below is made either way.
            try
            {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp != null)
            {
                lp.screenBrightness = value;

                getWindow().setAttributes(lp);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A second request within 500 ms of the one that showed the toast kills the process. For
     * example, a toast at t=10,000 followed by a call at 10,300 (difference 300) exits. A call at
     * 10,600 instead (difference 600) shows the toast again and moves the reference time to
     * 10,600.
     */
    public void onAppExit(JSONObject params)
    {
        long clickTime = System.currentTimeMillis();

        if ((clickTime - mExitDelayTime) < 500) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);

        } else {
            mExitDelayTime = clickTime;
            Toast.makeText(this,"再按一次退出",Toast.LENGTH_SHORT).show();

        }
    }

    public void OnExitGameScene(JSONObject params)
    {
        // AppTools shows the exit prompt; unlike onAppExit, nothing here kills the process.
        AppTools.showExitGameScene(this);
    }

    public void showAuthDialog(JSONObject params) {
        // assertDebug always throws, so showAuthDialog, showSNS and shareByQQ each end with an
        // ArithmeticException passed up to the caller.
        assertDebug("showAuthDialog");
    }

    public void showSNS(JSONObject params)
    {
        assertDebug("showSNS");
    }

    public void StartRecord(JSONObject params)
    {
        // All three recording requests go through Recorder.getInstence(this). StartRecord and
        // PlayMicRecorded pass the request JSON on, while StopRecord drops it.
        Recorder.getInstence(this).startRecord(params);
    }

    public void StopRecord(JSONObject params)
    {
        Recorder.getInstence(this).stopRecording();
    }
    public void PlayMicRecorded(JSONObject params) {
        Recorder.getInstence(this).startPlaying(params);
    }

    public void Local_Choose_File_Start(final JSONObject prms)
    {

        // The work runs on the UI thread, where the CameraManager is created on first use. That
        // same instance later receives onActivityResult, so the picker result goes back to it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mCameraManager == null) {

                    mCameraManager = new CameraManager(AppActivity.this);
                }
                mCameraManager.local_Choose_File_Start(prms);


            }
        });
    }

    public void Clean_Files_In_Directory(JSONObject prms)
    {
        FileManager.delete(prms);
    }

    public void GetNetStatusOfDevice(JSONObject prms)
    {
        // Registers the network receiver if needed, then lets it answer the status request using
        // the request JSON.
        if (null == mNetStatusReceiver) {
            watchNetWork();
        }
        mNetStatusReceiver.GetNetStatusOfDevice(prms);
    }
    /**
     * Only logs; orientation changes are made in changedActivityOrientation and onResume.
     */
    public void rotateScreen() {
        System.out.println("rotateScreen ==========");
    }

    public void shareByQQ(Bundle params)
    {
        assertDebug("shareByQQ");
    }

    public void shareWithSystem(JSONObject params)
    {
        // "title" becomes the chooser title and "param" the shared plain text. If either is
        // missing or empty, nothing is shared.
        String share_with = params.optString("title");
        String share_content = params.optString("param");
        if (TextUtils.isEmpty(share_with) || TextUtils.isEmpty(share_content)) {

            return;
        }

        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT,share_content);
        startActivity(Intent.createChooser(textIntent, share_with));
    }

    /**
     * Prints the tag, then the integer division by zero throws ArithmeticException, so the second
     * println is never reached and the exception goes up to the caller.
     */
    private void assertDebug(String log)
    {
        System.out.println("====== assertDebug ========" + log);
        int i = 100 / 0 ;
        System.out.println(i);
    }
    /**
     * Loads the pay manager class by name at run time, creates it with its no-argument
     * constructor, calls init(AppActivity) and then dispatchC2JavaEvent(JSONObject) with the
     * request. A new instance is made on every call. If the class is not on the classpath, the
     * ClassNotFoundException is logged and the call does nothing.
     */
    public void wiiPay(JSONObject params)
    {
        try
        {
            final Class WiiPayManager = Class.forName("com.pelnelio.base.tools.wiiPay.WiiPayManager");
            if (WiiPayManager == null)
            {
                return;
            }
            // getDeclaredMethod only finds methods declared on that class itself, with exactly the
            // given parameter type; otherwise it throws NoSuchMethodException, which is caught
            // below.
            final Method init = WiiPayManager.getDeclaredMethod("init", AppActivity.class);
            if (init == null)
            {
                return;
            }

            final Object wiiPayManager =  WiiPayManager.newInstance();
            init.invoke(wiiPayManager, this);
            Method method=WiiPayManager.getDeclaredMethod("dispatchC2JavaEvent", JSONObject.class);
            if(method==null)
            {
                return;
            }
            method.invoke(wiiPayManager,params);


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("AppActivity",e.getMessage()+" ClassNotFoundException ");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e("AppActivity",e.getMessage());
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("AppActivity",e.getMessage()+" IllegalArgumentException ");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }


    }



    /**
     * Shows the "message" value as a short toast. Empty or missing messages are ignored, and
     * runOnUiThread lets this be called from any thread.
     */
    public  void showToast( JSONObject params)
    {
        if ( params == null ) {

            return;
        }

        System.out.println(params.toString());

        final String msg = params.optString("message");
        if (msg != null && msg.length() > 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
    /**
     * Wake locks are reference counted by default, so the isHeld checks keep one acquire paired
     * with one release. Repeated true calls would otherwise need as many false calls to let the
     * screen turn off.
     */
    public void KeepScreenLight(boolean on) {
        if (null == m_wklk)
        {
            return;
        }
        if(on)
        {
            if (!m_wklk.isHeld())
            {
                m_wklk.acquire();
            }
        }
        else
        {
            if (m_wklk.isHeld())
            {
                m_wklk.release();
            }
        }
    }

    public void Vibrator(JSONObject param)
    {
        Log.v("cocos2dx", "Vibrator");

        Vibrator vibrator = (Vibrator) this.getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        if (null != vibrator)
        {
            long[] pattern = { 100, 100, 100, 1000 }; // OFF/ON/OFF/ON...
            // With repeat index -1 the pattern plays once: wait 100 ms, vibrate 100 ms, pause 100
            // ms, vibrate 1000 ms, about 1.3 seconds in all.
            vibrator.vibrate(pattern, -1);
        }
    }


    /*****************************************************************************************************************
     /                                                   马化腾支付 的方法 start                                        *
     * ****************************************************************************************************************/

    public void checkAppInstall(JSONObject params)
    {
        // checkAppInstall, openApp, updateAndroidApp and downLoadAndroidApp share one
        // BailinAPPRecommend, created and given init(this) by whichever of them runs first.
        if (mBailinAPPRecommend == null)
        {
            mBailinAPPRecommend = new BailinAPPRecommend();
            mBailinAPPRecommend.init(this);
        }

        if (mBailinAPPRecommend != null)
        {
            mBailinAPPRecommend.checkAppInstall(params);
        }

    }

    public void openApp(JSONObject params) {
        if (mBailinAPPRecommend == null)
        {
            mBailinAPPRecommend = new BailinAPPRecommend();
            mBailinAPPRecommend.init(this);
        }

        if (mBailinAPPRecommend != null) {
            mBailinAPPRecommend.openApp(params);
        }
    }

    public void mahuatengBuy(JSONObject param)
    {
        // Created on the first pay request and reused afterwards; the request JSON is passed on
        // unchanged.
        if (mWeiXinHttpPay == null)
        {
            mWeiXinHttpPay = new WeiXinHttpPay(this);
        }
        mWeiXinHttpPay.weixinPayHttp(param);
    }

    public void unionPay(JSONObject params)
    {
        // Same create-on-first-use pattern as mWeiXinHttpPay.
        if (null == mUnionPayTool) {
            mUnionPayTool = new UnionPayTools(this);
        }

        mUnionPayTool.uPay(params);
    }

    public void updateAndroidApp(JSONObject params){
        if (params == null)
        {
            return;
        }

        // The installed versionName is passed along as oldVersion together with the request JSON;
        // a null params does nothing.
        String oldVersion = getAppVersionName();
        getAppChannel();
        if (mBailinAPPRecommend == null)
        {
            mBailinAPPRecommend = new BailinAPPRecommend();
            mBailinAPPRecommend.init(this);
        }

        if (mBailinAPPRecommend != null) {
            mBailinAPPRecommend.updateAndroidApp(params,oldVersion);
        }
    }

    //downLoadAndroidApp
    public void downLoadAndroidApp(JSONObject params)
    {
        // A null params does nothing; otherwise the request goes to the shared app-recommend
        // helper.
        if (params == null)
        {
            return;
        }

        if (mBailinAPPRecommend == null)
        {
            mBailinAPPRecommend = new BailinAPPRecommend();
            mBailinAPPRecommend.init(this);
        }

        if (mBailinAPPRecommend != null) {
            mBailinAPPRecommend.downLoadApp(params);
        }
    }

    public void CopyToClipboard(JSONObject params) {
        if (params == null)
        {
            Toast.makeText(this,"参数错误",Toast.LENGTH_SHORT).show();
            return;
        }

        // getString throws JSONException when "text" is missing; it is caught and logged, and the
        // clipboard is left unchanged. The clip is created with a null label.
        final ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            String text = params.getString("text");
            if (text !=null) {
                ClipData clip = ClipData.newPlainText(null,text);
                mClipboard.setPrimaryClip(clip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //OpenAndroidSafari

    public void OpenAndroidSafari(JSONObject params) {
        // Opens url with a plain ACTION_VIEW intent, so the system chooses the handling app. A
        // missing "url" key throws JSONException, which is caught and logged.
        if (params == null)
        {
            Toast.makeText(this,"参数错误",Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String url = params.getString("url");

            if (url != null) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /*****************************************************************************************************************
     /                                                   马化腾支付 的方法 end                                          *
     * ****************************************************************************************************************/



    /**************************************************************************************************************
    /                                            悬浮窗口                                                         *
     * **************************************************************************************************************/

    public void recvAssistiveVisible(JSONObject params) {
        Log.e("assistive","11111111111");
        if (params != null) {
            try {
                int hidden = params.getInt("hidden");
                if (hidden == 1) {
                    // The first hidden == 1 creates the button and calls its onCreate without any
                    // onVisible call; a later hidden == 1 calls onVisible(1). hidden == 0 only
                    // reaches a button that already exists, and any other value is ignored. A
                    // missing "hidden" key throws JSONException, which is caught.
                    if (mAssistiveTouch == null) {
                        mAssistiveTouch = new AssistiveTouch();
                        mAssistiveTouch.onCreate(this);
                    } else {
                        mAssistiveTouch.onVisible(hidden);
                    }
                } else if (hidden == 0){
                    if (mAssistiveTouch != null) {
                        mAssistiveTouch.onVisible(hidden);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    public void recvClubNewChatCome(JSONObject params) {
        try {
            // The content reaches the floating button's popup only when the button exists;
            // otherwise it is only logged.
            String content = params.getString("content");
            Log.e("assistive", content);
            if (mAssistiveTouch != null) {
                mAssistiveTouch.updatePopupWindow(content);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**************************************************************************************************************
     /                                            广告                                                              *
     * **************************************************************************************************************/

    public void showRewardedVideoAd(JSONObject params)
    {
        AdmobTools.getInstance(this).showRewardedVideoAd(params);
    }


    /**************************************************************************************************************
     /                                            内控浏览                                                          *
     * **************************************************************************************************************/

    public void openUrlInAppBrowser(JSONObject params) {
        // Starts MyWebView with the url as the "url" extra. Any failure, including a missing key,
        // is caught and logged, and no page opens.
        try
        {
            String url = params.getString("url");
            Intent intent = new Intent(AppActivity.this,MyWebView.class);
            Bundle extra = new Bundle();
            extra.putString("url",url);
            intent.putExtras(extra);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************************************************************************
     /                                            Android 动态权限申请                                               *
     * **************************************************************************************************************/


    private int REQUEST_CODE_CONTACT = 101010;

    /**
     * Requests every listed permission at once with REQUEST_CODE_CONTACT (101010).
     * onRequestPermissionsResult does not look at the request code; it re-checks the actual grant
     * state instead.
     */
    public void requestAllPermiss()
    {
        //把需要申请的权限放到string数组中去
        requestPermissions(new String[] {android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_LOGS
        }, REQUEST_CODE_CONTACT);
    }


    /**
     * Below Android 6.0 (API 23) it returns true without checking. Otherwise it returns false if
     * storage write or phone state is missing, and when requestSytem is true it asks for each
     * missing one in a separate request. For example, with storage granted and phone state denied,
     * only READ_PHONE_STATE is requested (code 1202020) and the result is false.
     */
    public Boolean requestSDCardPermiss(boolean requestSytem)
    {
        Boolean requestingSuccess = true;
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断一下你需要的权限有没有被允许
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (requestSytem) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CONTACT);
                }
                requestingSuccess = false;
            }

            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (requestSytem) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1202020);
                }

                requestingSuccess = false;
            }

        }

        return requestingSuccess;
    }

    /**
     * Requires storage write, storage read and phone state. Camera and read-logs, which
     * requestAllPermiss also asks for, are not checked, so a denied camera permission does not
     * hold back NtfHasAllPermissons.
     */
    public boolean checkAllPermissSucess()
    {

        Boolean permissSuccess = true;

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            permissSuccess = false;

        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            permissSuccess = false;
        }




        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            permissSuccess = false;

        }


        return permissSuccess;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs for every permission result, including each separate request from
        // requestSDCardPermiss, so NtfHasAllPermissons can be posted more than once.
        Boolean permissSuccess = checkAllPermissSucess();

        if (permissSuccess) {
            System.out.println(" All permissSuccess .... success");

            // notify the native side after a short delay
            Handler handle = new Handler();
            // The Handler is bound to the main looper here, and the message to native code is sent
            // 300 ms later with null parameters.
            handle.postDelayed(new Runnable()
            {
                @Override
                public void run() {

                    AndroidNDKHelper.SendMessageWithParameters("NtfHasAllPermissons",null);
                }
            },300);



        }else {
            System.out.println(" All permissSuccess .... error");
        }

    }




    /**************************************************************************************************************
     /                                            facebook                                                          *
     * **************************************************************************************************************/


    private CallbackManager callbackManager = null;
    /**
     * Sets up Facebook login: drops an expired token, creates callbackManager (which
     * onActivityResult feeds), and registers callbacks that turn a login result into a
     * callbackfblogin message to native code.
     */
    public  void registerfacebooklogin(){

        //facebook 相关
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {

            // An expired saved token is logged out so the next login does not start from it.
            if (accessToken.isExpired()) {
                LoginManager.getInstance().logOut();
            }
        }

        callbackManager = CallbackManager.Factory.create();

        AppActivity pActivitySelf = this;

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                System.out.println(" loginResult succes " + loginResult.toString());
                System.out.println(" loginResult.." + loginResult.getAccessToken().getUserId() );
                // Requests the graph path equal to the user id with no parameters. name and id are
                // read from the raw response, and optString gives empty strings when they are
                // absent. A response that does not parse as JSON runs the catch block.
                new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        loginResult.getAccessToken().getUserId(),
                        null,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {

                                String result = response.getRawResponse();
                                try {
                                    System.out.println("GraphResponse:" + result);
                                    JSONObject jsonResult = new JSONObject(result);
                                    String name = jsonResult.optString("name");
                                    String user_id = jsonResult.optString("id");

                                    JSONObject jsonLogin = new JSONObject();
                                    jsonLogin.put("username",name);
                                    jsonLogin.put("userID",user_id);
                                    // fbtype is the value stored by the facebookLogin call that
                                    // started this login, sent back as a string.
                                    jsonLogin.put("fbtype","" + fblogintype);
                                    AndroidCallCMehtods(jsonLogin);


                                } catch (Exception e) {

                                    e.printStackTrace();

                                    if (pActivitySelf != null) {
                                        pActivitySelf.register_appsflyer_event("10003-14_resultsdkfacebookloginfailexception");
                                    }

                                }

                            }
                        }).executeAsync();


            }

            @Override
            public void onCancel() {
                // Tracking events are recorded only for fbtype 0; onError and AndroidCallCMehtods
                // use the same check, apart from the logout event in onError.
                if (fblogintype == 0) {

                    pActivitySelf.register_appsflyer_event("10003-14_resultsdkfacebookloginfailcancel");
                }

            }

            @Override
            public void onError(FacebookException error) {
                System.out.println(" loginResult error 969288");
                System.out.println(" loginResult error 969288" + error.toString());
                String strError = error.getMessage();
                if (TextUtils.isEmpty(strError))
                    strError = error.toString();

                // The error is posted to the server before the toast, and the message falls back
                // to toString when it is empty.
                AddCustomEvent(strError);

                Toast.makeText(AppActivity.this, "facebook login error" + error.toString(), Toast.LENGTH_LONG).show();
                if (fblogintype == 0) {
                    pActivitySelf.register_appsflyer_event("10003-14_resultsdkfacebookloginfail");
                }

                // Logs out after an error so a later attempt does not reuse a partial session.
                LoginManager.getInstance().logOut();

                pActivitySelf.register_appsflyer_event("10003-14_resultsdkfacebookloginfaillogout");
            }
        });


    }

    /**
     * Shared between facebookLogin and the login callbacks. It holds the fbtype of the most recent
     * request, so a result is tagged with whatever facebookLogin last set.
     */
    private int fblogintype = 0;

    public void facebookLogin(JSONObject param)
    {
        if (param == null) {
            Toast.makeText(this,"param error",Toast.LENGTH_SHORT).show();
            return ;
        }

        String strFblogintype = param.optString("fbtype");
        // fbtype has to be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before the login starts.
        fblogintype = Integer.parseInt(strFblogintype);


        // Login is asynchronous: the result returns through onActivityResult into callbackManager
        // and then to the callbacks registered in registerfacebooklogin.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        if (fblogintype == 0) {
            register_appsflyer_event("10003-12_requestsdkfacebooklogin");
        }
    }

    /**
     * Receives the login JSON built in onCompleted and sends it to native code as callbackfblogin;
     * a null param only shows an error toast.
     */
    public void AndroidCallCMehtods(JSONObject param)
    {
        if ( param == null )
        {
            Toast.makeText(this,"facebook login error",Toast.LENGTH_SHORT).show();
            return ;
        }

        Log.d(this.getClass().getName(), param.toString());
        AndroidNDKHelper.SendMessageWithParameters("callbackfblogin", param);
        if (fblogintype == 0) {
            register_appsflyer_event("10003-13_resultsdkfacebookloginsuccess");
        }
    }


    public void changedActivityOrientation(JSONObject param) {

        System.out.println("changedActivityOrientation....");
        String orientation = param.optString("orientation");
        // Matching is exact and case-sensitive: "Vertical" gives portrait, "Horizontal" gives
        // landscape, and any other value leaves the orientation unchanged.
        if (orientation.equals("Vertical"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (orientation.equals("Horizontal"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Builds a form-style query string and posts it through HttpManager.postHttpAction. The result
     * has the shape runtime_key=<ms>&dev_key=<hashed udid>&act=<act>&pn=FacebookException&...
     * ending with &ch=<channel>&client_time=<ms>. The two timestamps come from separate
     * currentTimeMillis calls and can differ slightly.
     */
    private void AddCustomEvent(String act)
    {
        String channlid = getChannel();
        StringBuffer urlBuffer = new StringBuffer();


        urlBuffer.append("runtime_key").append("=").append("" + System.currentTimeMillis())
                .append("&").append("dev_key").append("=").append(getAppUdID())
                .append("&act").append("=").append(act)
                .append("&pn").append("=").append("FacebookException")
                .append("&det=india")
                .append("&project_name").append("=").append("com.india.teenipatti")
                .append("&act_index").append("=").append("1")
                .append("&ch").append("=").append(channlid)
                .append("&client_time=").append("" + System.currentTimeMillis());

        // The post runs on a new thread because Android does not allow network I/O on the main
        // thread; no result is reported back.
        new Thread(new Runnable()
        {
            @Override
            public void run() {

                HttpManager.postHttpAction(urlBuffer);

            }
        }).start();
    }


    /**
     * Reads UMENG_CHANNEL directly from the application meta-data with an empty default. A
     * NameNotFoundException is caught and also gives an empty string.
     */
    private String getChannel()
    {
        String strReturn = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null)
            {
                strReturn = appInfo.metaData.getString("UMENG_CHANNEL","");

            }

            return strReturn;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strReturn;
    }




    /**
     * This method and the ones after it have empty bodies (getLatitude and getLongitude return 0),
     * so calling them has no effect in this class. They are public and non-final, so a subclass
     * can override them.
     */
    public void wxLogin(JSONObject params) {
    }

    public void wxLoginNew(final JSONObject params)
    {
    }

    public void wxSiFangShare(JSONObject params)
    {

    }

    public void wxScreenShotShare(JSONObject params)
    {

    }

    public void wxOpen(JSONObject params)
    {
    }

    public void shareByWX(final JSONObject params) {
    }

    /**
     * Both coordinates are always 0 in this class.
     */
    public double getLatitude()
    {
        return 0;
    }
    public double getLongitude()
    {
        return 0;
    }

    public void startLocation(JSONObject params)
    {

    }

    public void openLocation(JSONObject prams)
    {

    }

    public void checkOpenLoaction(JSONObject params)
    {
    }


    public void qqLogin(final JSONObject params) {
    }

    public void showFeedBack(JSONObject params)
    {
    }

    public void AiZhangFuZhi(JSONObject params){

    }
    public void AiZhangFuZhiH5(JSONObject params)
    {

    }
    public void weixinPay(JSONObject params) {
    }

    public void alixPay(JSONObject params) {

    }

    public void unAlixPay(JSONObject params) {

    }

    public void isZhiFuBaoEverUsed(JSONObject params)
    {
    }


    public void feedBack(JSONObject params) {
    }




    public void checkAppUpdate(JSONObject params) {

    }



    public void linkmeShare(JSONObject params) {

    }

    public void sceneOnEnterLog(JSONObject params)
    {
    }
    /**
     * Empty here, so every tracking call in the Facebook login flow has no effect unless a
     * subclass overrides this method.
     */
    public void register_appsflyer_event(String event)
    {
    }


    public void addUMengPushTag(JSONObject params)
    {

    }
}

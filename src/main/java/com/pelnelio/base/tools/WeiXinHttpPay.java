/*
 * Starts an H5 payment from a JSON order: it checks that a specific app package is installed,
 * builds an order number and two query URLs, then performs two blocking HTTP GETs on the calling
 * thread. The first GET returns, as its trimmed body, the URL for the second, which is sent with
 * the return URL as its Referer header, and the HTML it returns is shown in a dialog WebView. Both
 * intermediate URLs are kept in static fields, so every instance shares them. A link with the
 * app's pay scheme is handed to the system through an ACTION_VIEW intent.
 */
package com.pelnelio.base.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelnelio.base.AppActivity;
import com.pelnelio.cocos2dx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WeiXinHttpPay  {

    private AppActivity             m_AppActivity = null;
    /**
     * Second-request URL, taken from the first response body.
     */
    public static  String          m_strURL     ="";
    /**
     * Return URL sent as the Referer of the second request.
     */
    public static  String          m_StrPayURLRef     ="";


    public WeiXinHttpPay(AppActivity appActivity){
        this.m_AppActivity = appActivity;
    }

    private boolean isWXAppInstalledAndSupported() {

        // Scans every installed package and compares names case-insensitively, logging each name
        // it checks.
        List<PackageInfo> pinfo = m_AppActivity.getPackageManager().getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0;i<pinfo.size();i++){
                String pn = pinfo.get(i).packageName;
                if( pn!=null ){
                    System.out.println( pn );
                    if( pn.equalsIgnoreCase("com.tencent.mm") ){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void weixinPayHttp(JSONObject dicInfo)
    {
        if(isWXAppInstalledAndSupported() == false){
            Toast.makeText(m_AppActivity, "您未安装微信哦", Toast.LENGTH_SHORT).show();
            return;
        }

        // optString without a fallback yields "" for a missing key, so the length check, not the
        // null check, is what switches to the default pay URL.
        String wxh5url = dicInfo.optString("wx_h5_payurl");
        if( wxh5url == null || wxh5url.length() < 10  ){
            wxh5url = "https://wx.shop-host.example/wh5/pay.php";
        }
        // These lookups return null for a missing key, so any absent field aborts with a toast
        // before a request is made.
        String strAttach    = dicInfo.optString("attach", null);
        String strBody      = dicInfo.optString("body", null);
        String strTotalFee  = dicInfo.optString("price", null);
        String strKindID    = dicInfo.optString("KIND_ID", null);
        String strTradeHead = dicInfo.optString("tradeHead", null);
        String strUserID    = dicInfo.optString("userid", null);
        String strPayType   = dicInfo.optString("paytype", null);
        if(strAttach ==null || strBody == null || strTotalFee == null || strKindID ==null || strTradeHead == null  || strUserID == null || strPayType == null){
            Toast.makeText(m_AppActivity, "支付参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        Random r = new Random();
        // Order number is tradeHead + "_" + local time as HHmmss + a random integer, e.g. "T",
        // 14:05:09 and 12345 give "T_14050912345".
        int randomnumber = Math.abs(r.nextInt());
        Locale myLocale = Locale.getDefault();
        SimpleDateFormat sdf0 = new SimpleDateFormat("HHmmss", myLocale);
        Date date = new Date();
        String creat_time = sdf0.format(date) + randomnumber;

        String  m_str_out_trade_no  = strTradeHead + "_" + creat_time;

        String encodedBody = "";
        try {
            // Only body and attach are URL-encoded; the other values go into the query strings as
            // given.
            encodedBody = URLEncoder.encode(strBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodedAttach = "";
        try {

            encodedAttach = URLEncoder.encode(strAttach, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Carries the same order fields as the request plus the package name, and is used only as
        // the Referer in RequestHttpWithReferer.
        m_StrPayURLRef = "https://wx.shop-host.example/wh5/return.php?&gid="+strKindID+"&userid="+strUserID
                +"&WIDout_trade_no="+m_str_out_trade_no+"&body="+encodedBody+"&total_fee="+strTotalFee
                +"&attach="+encodedAttach+"&paytype="+strPayType+"&bundle="+m_AppActivity.getPackageName();

        String strURL = wxh5url+"?gid="+strKindID+"&userid="+strUserID
                    +"&WIDout_trade_no="+m_str_out_trade_no+"&body="+encodedBody+"&total_fee="+strTotalFee+"&attach="+encodedAttach+"&paytype="+strPayType+"&NeedPost=1";
        // Runs the network calls synchronously on the calling thread; only showWebView moves to
        // the UI thread.
        sendHttpRequest(strURL);
    }

    // 发送 http 请求
    private void sendHttpRequest(final String url)
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        String result = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            result = EntityUtils.toString(httpEntity,"utf-8");
            if(result != null){
                System.out.println(result.trim());
                // Stores the trimmed response as the next URL and requests it straight away; any
                // exception skips the second request and is only printed.
                m_strURL = result.trim();
                RequestHttpWithReferer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each request uses its own client, and its connections are shut down whether or not
            // the request succeeded.
            httpClient.getConnectionManager().shutdown();
        }
    }

    private void RequestHttpWithReferer()
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(m_strURL);
        // The second request is sent with m_StrPayURLRef as its Referer header.
        httpGet.setHeader("referer",m_StrPayURLRef);
        String result = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            result = EntityUtils.toString(httpEntity,"utf-8");
            if(result != null){
                // The returned HTML is shown only if the body was read without an exception.
                showWebView(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    private   void showWebView(final String htmlResult){
        m_AppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_AppActivity);
                LayoutInflater inflater = m_AppActivity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.bl_load_wxh5_page, null);
                builder.setView(layout);
                // The dialog is final so the cancel button and the pay-link handler can close it.
                final AlertDialog dlg = builder.create();
                Button  btcancel  = (Button)layout.findViewById(R.id.button1);
                ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progressBar1);
                progressBar.requestLayout();
                WebView webView = (WebView) layout.findViewById(R.id.bl_wx_h5_pay);
                btcancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view){
                        dlg.cancel();
                    }
                });
                // The dialog is shown before the WebView lookup, so it appears even when the
                // layout has no web view.
                dlg.show();
                if(webView == null){
                    return;
                }

                webView.setHorizontalScrollBarEnabled(false); //滚动条是否左右滚动，显示。
                webView.setBackgroundColor(Color.TRANSPARENT);	//背景色，即是透明的
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);//Make sure your webview has JavaScript enabled.

                //Simple load the content to the webview
                webView.loadDataWithBaseURL(null, htmlResult,
                        "text/html", "utf-8", null);
                // The client is set after loading starts; navigations from the loaded HTML go
                // through it.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Pay-scheme links leave the WebView: the system resolves them through
                        // ACTION_VIEW, and the dialog closes.
                        if (url.startsWith("weixin://wap/pay?")) {
                            // hand the WeChat pay link over to the WeChat app
                            Intent ie = new Intent();
                            ie.setAction("android.intent.action.VIEW");
                            ie.setData(Uri.parse(url));
                            m_AppActivity.startActivity(ie);
                            dlg.cancel();
                            return true;
                        }

                        // Other URLs use the default handling, which lets the WebView load them
                        // itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
            }
        });

    }
}

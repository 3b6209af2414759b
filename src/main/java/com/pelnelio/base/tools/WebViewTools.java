/*
 * Manages web views laid over the activity inside one full-screen FrameLayout, in two independent
 * ways: a single unkeyed view held in m_webView, and any number of views stored in m_webviewMap
 * under integer keys supplied by the caller. Every public method except onWebViewKeyDown posts its
 * work to the UI thread, so calls can come from other threads but take effect later, in posting
 * order. A view must first be created by a displayWebViewEx overload before the URL, content,
 * visibility or remove methods for the same variant do anything. Keyed pages can ask to be closed
 * by loading a URL containing "bailingCloseWebview", which sends a "WebBrowser_Close" message to
 * the GL thread through AndroidNDKHelper.
 */
package com.pelnelio.base.tools;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pelnelio.base.AppActivity;
import com.easyndk.classes.AndroidNDKHelper;

public class WebViewTools {

    private AppActivity                 mAppActivity = null;
    /**
     * Key of the most recently created keyed view; 0 is read as "none" by onWebViewKeyDown and as
     * the fallback key by updateWebViewExContent, and removing that view does not reset it.
     */
    private int                         m_webViewKey = 0;
    private FrameLayout                 m_webLayout = null;
    private WebView 					m_webView= null;
    private ProgressDialog              mWebViewProgressDialog = null;
    /**
     * Keyed views created by the five-argument displayWebViewEx; an entry is removed only by
     * removeWebViewEx(int).
     */
    private SparseArray<WebView>        m_webviewMap = new SparseArray<WebView>();

    public WebViewTools(AppActivity activity)
    {
        mAppActivity = activity;
        // Full-screen overlay added once on top of the activity content; both the single view and
        // every keyed view become children of it.
        m_webLayout = new FrameLayout(mAppActivity);
        mAppActivity.addContentView(m_webLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    }


    /**
     * Does nothing until displayWebViewEx has created the single view.
     */
    public void loadLocalUrl(final String url) {
        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (m_webView != null) {
                    m_webView.loadUrl(url);
                }
            }
        });
    }

    public void displayWebViewEx(final int x, final int y, final int width,final int height){
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // runOnUiThread runs the action at once when already on the UI thread, so the
                // previous single view is removed and destroyed here, before its replacement is
                // created.
                removeWebViewEx();
                m_webView = new WebView(mAppActivity);
                if(m_webView == null){
                    return;
                }

                m_webView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置编码格式
                m_webLayout.addView(m_webView);

                // addView gave the child default FrameLayout params, which are now reused to place
                // it.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)m_webView.getLayoutParams();
                if (layoutParams == null)
                    return;
                // With no gravity the child sits at the top-left corner, so the margins act as
                // absolute offsets: x=100, y=50, width=300, height=200 gives a 300x200 view whose
                // top-left corner is 100 px right and 50 px down.
                layoutParams.gravity = Gravity.NO_GRAVITY;
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                layoutParams.width = width;
                layoutParams.height = height;
                m_webView.setLayoutParams(layoutParams);

                m_webView.setHorizontalScrollBarEnabled(false); //滚动条是否左右滚动，显示。
                m_webView.setBackgroundColor(Color.TRANSPARENT);	//背景色，即是透明的
                m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                m_webView.getSettings().setAppCacheEnabled(false);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        //网页加载完成
                        if (mWebViewProgressDialog!= null && mWebViewProgressDialog.isShowing()){
                            // Closes the progress dialog that updateWebViewExURL(String) opens
                            // while a visible view loads.
                            mWebViewProgressDialog.dismiss();
                        }
                        System.out.println(" webview  load show url finish"+url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation is consumed; URLs are reloaded inside this same view,
                        // except any URL containing "tel:" anywhere, which is neither loaded here
                        // nor handed elsewhere.
                        if (url.indexOf("tel:") < 0) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * An existing view under objKey is reused without being moved or resized; only its
     * WebViewClient is replaced on each call.
     */
    public void displayWebViewEx(final int x, final int y, final int width,final int height,final int objKey){
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                WebView webView = m_webviewMap.get(objKey);
                if (webView == null) {
                    webView = new WebView(mAppActivity);
                    // Records this key so onWebViewKeyDown and updateWebViewExContent can find the
                    // latest keyed view.
                    m_webViewKey = objKey;
                    m_webviewMap.put(objKey, webView);
                    webView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置编码格式
                    m_webLayout.addView(webView);
                    webView.requestFocusFromTouch();
                    webView.requestFocus();

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webView.getLayoutParams();
                    if (layoutParams == null)
                        return;
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    layoutParams.width = width;
                    layoutParams.height = height;
                    webView.setLayoutParams(layoutParams);

                    webView.setHorizontalScrollBarEnabled(false); //滚动条是否左右滚动，显示。
                    webView.setBackgroundColor(Color.TRANSPARENT);	//背景色，即是透明的
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.getSettings().setAppCacheEnabled(false);
                    webView.getSettings().setJavaScriptEnabled(true);

                    System.out.println("displayWebViewEx x= "+x + "   y = "+y+"  width = "+width + "   height = "+height);
                }

                // A page that loads a URL containing "bailingCloseWebview" is not reported as
                // started or finished; its navigation triggers the close message instead.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if ( url.contains("bailingCloseWebview")) {
                            return;
                        }

                        super.onPageFinished(view, url);
                        //网页加载完成
                        System.out.println(" webview  load show url finish2"+url);
                        // A successfully finished page on the payment host is reported to the
                        // activity as an analytics event; any other URL only logs.
                        if( url.contains("pg.grepayment.com")){
                            System.out.println(" webview  load show url finish end");
                            mAppActivity.register_appsflyer_event("10018_loadwebpagesuccesss");
                        }else{
                           System.out.println(" webview  load show url finish error");
                        }
                    }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if ( url.contains("bailingCloseWebview")) {
                        return;
                    }
                    if( url.indexOf("shop-host.example") > 0 ){
                        Toast.makeText(mAppActivity,"加载中……",Toast.LENGTH_SHORT ).show();
                    }

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if ( url.contains("bailingCloseWebview")) {
                        // The Handler belongs to the UI thread running this callback; after 100 ms
                        // the close message is forwarded to the GL thread, where the native side
                        // is expected to receive it.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                mAppActivity.runOnGLThread(new Runnable() {
                                    public void run() {
                                        AndroidNDKHelper.SendMessageWithParameters("WebBrowser_Close", null);
                                    }
                                });
                            }
                        }, 100);
                        return true;
                    }

                    if (url.indexOf("tel:") < 0) {
                        view.loadUrl(url);
                    }
                    return true;
                    }
                });

                webView.requestFocusFromTouch();
            }
        });

    }
    /**
     * Loads into the keyed view only; an unknown key is ignored.
     */
    public void updateWebViewExURL(final String url,final int objKey){
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                System.out.println("updateWebViewExURL url= "+url);
                WebView webView = m_webviewMap.get(objKey);
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }
    public void updateWebViewExURL(final String url)
    {
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                System.out.println("updateWebViewExURL url= "+url);
                // An empty URL is ignored.
                if (m_webView != null && url.length() > 0)
                {
                    // The progress dialog is created once and reused; it is shown only while the
                    // view is visible and is dismissed by onPageFinished, by hiding the view or by
                    // the back key.
                    if (m_webView.getVisibility() == View.VISIBLE) {
                        if(mWebViewProgressDialog == null){
                            mWebViewProgressDialog = ProgressDialog.show(mAppActivity, "", "");
                        }
                        if(!mWebViewProgressDialog.isShowing()){
                            mWebViewProgressDialog.show();
                        }
                    }
                    m_webView.loadUrl(url);
                }
            }
        });
    }

    public void removeWebViewEx()
    {
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Clears the single view only; keyed views in the map are left alone.
                System.out.println("removeWebViewEx ======");
                if (m_webView != null)
                {
                    if(m_webLayout != null){
                        m_webLayout.removeView(m_webView);
                    }
                    m_webView.destroy();
                    m_webView = null;
                }
            }
        });
    }

    public void updateWebViewExContent(final String content,final int objKey){
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                WebView webView = m_webviewMap.get(objKey);
                Log.d("webviewContent", content);
                // An unknown objKey falls back to the most recently created keyed view.
                if (webView == null) {
                    webView = m_webviewMap.get(m_webViewKey);
                }
                // Falls through to the single view when no keyed view is found or content is
                // empty; for example content "" with a single view present loads an empty page
                // into the single view.
                if(webView != null && content.length() > 0) {
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                }else if (m_webView != null) {
                    m_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                }

            }
        });
    }
    public void updateWebViewExContent(final String content)
    {
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.d("webviewContent", content);
                // Empty content is ignored, leaving the current page.
                if (m_webView != null && content.length() > 0)
                {

                    m_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);


                }
            }
        });
    }

    public void setWebViewExVisible(final boolean bVisible)
    {
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.d("webViewSetVisible", String.valueOf(bVisible));
                System.out.println("setWebViewExVisible   bVisible = "+bVisible);

                if (m_webView != null)
                {
                    // INVISIBLE rather than GONE keeps the view's place in the layout, so showing
                    // it again needs no new placement.
                    int visibleFlag = View.INVISIBLE;

                    if(bVisible){
                        visibleFlag = View.VISIBLE;
                    }else{
                        // Hiding also closes the loading dialog so it cannot stay on screen over a
                        // hidden page.
                        if (mWebViewProgressDialog!= null && mWebViewProgressDialog.isShowing()){
                            mWebViewProgressDialog.dismiss();
                        }
                    }
                    System.out.println("setWebViewExVisible   visibility = "+visibleFlag);
                    m_webView.setVisibility(visibleFlag);
                }
            }
        });
    }

    public void setWebViewExVisible(final boolean bVisible,final int objKey)
    {
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.d("webViewSetVisible", String.valueOf(bVisible));
                System.out.println("setWebViewExVisible   bVisible = "+bVisible);
                WebView web_view = m_webviewMap.get(objKey);
                if (web_view != null)
                {
                    int visibleFlag = View.INVISIBLE;
                    if(bVisible){
                        visibleFlag = View.VISIBLE;
                    }
                    System.out.println("setWebViewExVisible   visibility = "+visibleFlag);
                    web_view.setVisibility(visibleFlag);
                }
            }
        });
    }

    public void removeWebViewEx(final int objKey)
    {
        mAppActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                System.out.println("removeWebViewEx ======");
                WebView webView = m_webviewMap.get(objKey);
                if (webView != null)
                {
                    if(m_webLayout != null){
                        m_webLayout.removeView(webView);
                    }
                    webView.destroy();
                    // m_webViewKey still holds the removed key after this.
                    m_webviewMap.remove(objKey);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread without posting, so it reads view state directly and should be
     * called from the UI thread; the return value tells the caller whether the key was consumed.
     */
    public boolean onWebViewKeyDown(int keyCode)
    {
        if (m_webView != null)
        {
            System.out.println("WebView visible: " + m_webView.getVisibility());
            // While the single view is visible it consumes every key: the first press closes an
            // open loading dialog, otherwise only BACK goes back in history.
            if (m_webView.getVisibility() == View.VISIBLE )
            {
                if (mWebViewProgressDialog!= null && mWebViewProgressDialog.isShowing()){
                    mWebViewProgressDialog.dismiss();
                }else{
                    if (m_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                        m_webView.goBack();
                    }
                }
                return true;
            }
        }

        // Key 0 never gets back handling for keyed views.
        if (m_webViewKey != 0) {
            WebView webView = m_webviewMap.get(m_webViewKey);
            // BACK steps back in the latest keyed view's history when it is visible and has
            // history.
            if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }else if (webView != null && keyCode == KeyEvent.KEYCODE_BACK){
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        mAppActivity.runOnGLThread(new Runnable() {
                            public void run() {
                                AndroidNDKHelper.SendMessageWithParameters("WebBrowser_Close", null);
                            }
                        });
                    }
                }, 100);
                return true;
            }
        }
        return false;
    }
}

package com.pelnelio.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnelio.cocos2dx.R;

import java.util.HashMap;
import java.util.Map;

public  class MyWebView extends Activity {
    protected static final String BLANK_URL = "about:blank";

    
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// getExtras() returns null when the intent carries no extras, so this activity has to be
    	// started with a "url" extra.
    	Bundle extras = getIntent().getExtras();
		String url = extras.getString("url");
    	  
        setContentView(R.layout.activity_webview);
        WebView webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webview.loadUrl(url);   
        webview.setWebViewClient(new WebViewClient(){ 
            // Starts as the first page's URL and is replaced by each http(s) URL the client loads,
            // so each request sends the previous page as Referer. For example, a link from page A
            // to page B sends "Referer: A", and the next link from B sends "Referer: B".
            public String referer = url;       
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {                                       
                try {
                    if(url.startsWith("weixin://") //微信
                       || url.startsWith("alipays://") //支付宝
                      )
                    {
                        // If no installed app handles the scheme, startActivity throws; the catch
                        // below logs it and returns false.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));     
                        startActivity(intent);     
                        // Returning true tells the WebView not to load this URL itself.
                        return true;
                    }     
                    
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                        referer = url;
                        return true;
                    }

                    //wvjbscheme
                    if (url.startsWith("wvjbscheme")) {
                        Log.d("local", "wvjbscheme wanted");
                        return true;
                    }              
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    Log.e("error", e.toString());
                    return false;
                }
                return false;
            }
        });      
       
    }
}

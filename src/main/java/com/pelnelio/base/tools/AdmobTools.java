/*
 * Shows rewarded video ads and claims the reward from a server. getInstance builds one shared
 * instance on first use, which initializes the ads SDK, registers a listener and starts loading an
 * ad, and a fresh ad is loaded each time one is closed. showRewardedVideoAd stores the caller's
 * userid and token, and request_adAward reads them when the ad reports a reward to build a signed
 * GET request that runs on a background thread. If the first entry of the server's JSON array has
 * a non-empty errorMsg, it is toasted on the UI thread and AdmobCallback is sent on the GL thread.
 */
package com.pelnelio.base.tools;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelnelio.base.AppActivity;
import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdmobTools {
	/**
	 * Created once by getInstance; the activity passed on later calls is ignored.
	 */
	private static AdmobTools instance;
	private AppActivity mActivity = null;
	
	/**
	 * 激励广告
	 */
	private RewardedVideoAd mRewardedVideoAd;
	/**
	 * Written by showRewardedVideoAd and read by request_adAward on the reward callback, so the
	 * values sent are those of the last accepted show request.
	 */
	private int m_nUserid = 0;
	private String m_strToken = "";
	
	public static AdmobTools getInstance(AppActivity activity)
	{
		if (instance == null)
			instance = new AdmobTools(activity);
		return instance;
	}
	
	public AdmobTools(AppActivity activity) {
		mActivity = activity;
		initAdmob();
	}
	
	private void initAdmob() {
		MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {

			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Log.e("TeenPatti", "initAdmob");
			}
		});
		initRewardedVideoAd();
	}
	
	private void initRewardedVideoAd() {
		MobileAds.initialize(mActivity, "ca-app-pub-0000000000000000~0000000000");
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener(){

			@Override
			public void onRewardedVideoAdClosed() {
				Log.e("TeenPatti", "onRewardedVideoAdClosed");
				// Reloads after each close so the next show request can find a loaded ad.
				loadRewardedVideoAd();
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				Log.e("TeenPatti", "onRewardedVideoAdFailedToLoad i = " + errorCode);
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				Log.e("TeenPatti", "onRewardedVideoAdLeftApplication");
			}

			@Override
			public void onRewardedVideoAdLoaded() {
				Log.e("TeenPatti", "onRewardedVideoAdLoaded");
			}

			@Override
			public void onRewardedVideoAdOpened() {
				Log.e("TeenPatti", "onRewardedVideoAdOpened");
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				Log.e("TeenPatti", "onRewarded");
				request_adAward();
			}

			@Override
			public void onRewardedVideoCompleted() {
				Log.e("TeenPatti", "onRewardedVideoCompleted");
			}

			@Override
			public void onRewardedVideoStarted() {
				Log.e("TeenPatti", "onRewardedVideoStarted");
			}});
		loadRewardedVideoAd();
	}

	private void loadRewardedVideoAd() {
		/**
		 * 激励广告
		 */
		mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
				new AdRequest.Builder().build());
	}
	
	public void showRewardedVideoAd(JSONObject message) {
		// A null message, or a userid that is missing or 0 (optInt returns 0 in both cases), is
		// ignored without any feedback.
		if (message != null && message.optInt("userid") != 0)
		{
			m_nUserid = message.optInt("userid");
			m_strToken = message.optString("token");
			if (mRewardedVideoAd.isLoaded()) {
				mRewardedVideoAd.show();
			} else {
				// Nothing is shown while no ad is loaded, but the stored userid and token have
				// still been overwritten.
				Toast.makeText(mActivity, "wait for loading ads", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void onResume() {
		mRewardedVideoAd.resume(mActivity);
	}
	
	public void onPause() {
		mRewardedVideoAd.pause(mActivity);
	}
	
	public void onDestroy() {
		mRewardedVideoAd.destroy(mActivity);
	}
	
	private void request_adAward() {
		final StringBuffer buffer = new StringBuffer("http://login.example/indiagame/adreward.php?");
		buffer.append("userid=").append(m_nUserid);
		buffer.append("&adid=").append("ca-app-pub-0000000000000000/0000000000");
		buffer.append("&adname=").append("admob");
		// 签名: userid + adid + adname + 密钥
		String strMD5 = m_nUserid + "" + "ca-app-pub-0000000000000000/0000000000" + "" + "admob" + "SIGN_SALT_PLACEHOLDER";
		strMD5 = MD5.encode(strMD5);
		buffer.append("&sign=").append(strMD5);
		try {
			buffer.append("&token=").append(URLEncoder.encode(m_strToken, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("TeenPatti", "request_adAward userid=" + m_nUserid);
		// Runs the GET on a new thread so the calling thread does not block on the network.
		new Thread(new Runnable() 
		{ 
			public void run() 
			{ 
				sendHttpRequest(buffer.toString());
			} 
		}).start(); 
	}

	private void sendHttpRequest(String strUrl)
	{
		HttpClient httpClient = new DefaultHttpClient();  				// Create a defaut http client
		HttpGet httpGet = new HttpGet(strUrl); 
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpGet);   	// 执行Get方法
			HttpEntity he = httpResponse.getEntity();
			String strResult = EntityUtils.toString(he, "utf-8"); 
			if (strResult != null)
			{
				System.out.println(strResult.trim());

				// The body must parse as a JSON array; an object or other text throws, and the
				// catch below only prints the trace.
				JSONArray array = new JSONArray(strResult.trim() );
				if (array.length() > 0)
				{
					JSONObject jsonobj = array.getJSONObject(0);
					if(jsonobj != null)
					{
						final String msg = jsonobj.optString("errorMsg");
						// When errorMsg is missing or empty, no toast is shown and no callback is
						// sent.
						if (!TextUtils.isEmpty(msg))
						{
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
								}
							});

							mActivity.runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									AndroidNDKHelper.SendMessageWithParameters("AdmobCallback", null);
								}
							});
						}
					}
				}
			}

		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the client's connections whether the request succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}

	}
}

/*
 * Reports connectivity to the native side. On each connectivity broadcast it computes 1 for
 * connected Wi-Fi, 2 for connected mobile data and otherwise 0, shows a disconnect toast on 0, and
 * sends the code as a string under "netKind" in phoneNetStatusChanged. GetNetStatusOfDevice
 * answers a separate query with either an isWifi or a 3g/2g flag, using the context saved by the
 * last broadcast.
 */
package com.pelnelio.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONObject;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set only in onReceive, so GetNetStatusOfDevice needs at least one broadcast to have arrived
	 * first.
	 */
	private Context mContext = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		int nNetStatus = 0;
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null)
		{
			NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State state = netInfo == null ? null : netInfo.getState();
			// Mobile data is checked only when Wi-Fi is not connected, so Wi-Fi wins when both are
			// up.
			if (NetworkInfo.State.CONNECTED == state)
			{
				nNetStatus = 1;
			}
			else
			{
				netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (netInfo != null)
				{
					state = netInfo.getState();
					if (NetworkInfo.State.CONNECTED == state)
					{
						nNetStatus = 2;
					}
				}
			}
		}
		
		if (nNetStatus == 0) {
			Toast.makeText(mContext, "Your link has been disconnected, please login again",Toast.LENGTH_SHORT).show();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("netKind", String.valueOf(nNetStatus));
		} catch (Exception e) {
			e.printStackTrace();		
		}
		AndroidNDKHelper.SendMessageWithParameters("phoneNetStatusChanged", json);
	}
	
	public void GetNetStatusOfDevice(JSONObject message)
	{
		int canUse = 0;
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netinfo != null) 
			{
				NetworkInfo.State state = netinfo.getState();
				if (state != null && NetworkInfo.State.CONNECTED == state) 
				{
					canUse = 1;
				}
			}
		}
		
		JSONObject json = new JSONObject();
		try {
			// Every state other than connected Wi-Fi is reported as "3g/2g", including no
			// connection at all.
			if (canUse == 0) {
				json.put("3g/2g", "1");
			}
			else {
				json.put("isWifi", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		AndroidNDKHelper.SendMessageWithParameters("GetNetStatusOfDeviceResult", json);
	}
}

/*
 * Treats a battery broadcast whose temperature and voltage extras are both 0 (or absent) and whose
 * technology extra is null as a sign of an emulator. It then builds a JSON object with the device
 * model and the MD5.md5 digest of the OpenUDID, and half a second later sends it as
 * CheckedAppRunningOnSumilate on the activity's GL thread. Any other battery reading does nothing.
 */
package com.pelnelio.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.pelnelio.base.tools.MD5;
import com.easyndk.classes.AndroidNDKHelper;

import org.OpenUDID.OpenUDIDManager;
import org.json.JSONObject;

/**
 * 模拟器上电量广播的温度、电压、电池技术均为空,
 * 据此判断是否运行在模拟器上, 并发送 CheckedAppRunningOnSumilate 事件.
 * */
public class BatteryReceiver extends BroadcastReceiver{
    /**
     * Must be assigned before a qualifying broadcast arrives, because the delayed task uses it
     * without a null check.
     */
    public AppActivity mActivity;
    @Override
    public void onReceive(Context context, Intent intent) {
        int temperature = intent.getIntExtra("temperature", 0);
        int voltage = intent.getIntExtra("voltage", 0);
        String technology = intent.getStringExtra("technology");
        if(temperature == 0&& voltage==0&&technology ==null){
            final String phoneType = Build.MODEL;
            String openUDID = OpenUDIDManager.getDeviceOpenUDID();
            final String udid = MD5.md5(openUDID);
            final JSONObject obj = new JSONObject();
            try {
                obj.put("phonetype", phoneType);
                obj.put("udid", udid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Binds to the looper of the thread running onReceive; after the 500 ms delay the task
            // hops onto the GL thread, which sends the native message.
            Handler handler = new Handler();
    		handler.postDelayed(new Runnable(){    
    			  public void run() {    
    				  //execute the task
    				  mActivity.runOnGLThread(new Runnable() 
    						  {
    						      @Override
    						      public void run()
    						      {
    						    	 AndroidNDKHelper.SendMessageWithParameters("CheckedAppRunningOnSumilate",obj);
    						      }
    						  });
    				  
    			  }     
    		}, 500); 
    	}
	}
}

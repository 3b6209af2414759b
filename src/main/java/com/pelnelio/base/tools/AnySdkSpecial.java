/*
 * Dispatches SDK actions passed as JSON. action reads "action" and "c_id" and handles only
 * enterPlatform. For the single channel id in CHANNEL_ID_HM, enterPlatform looks up
 * com.haima.plugin.haima.HMPay by reflection and calls its static startUserCenter(Context), so
 * nothing here links directly to that class. A Boolean false result shows a not-logged-in toast,
 * and each reflection failure is logged through printLog.
 */
package com.pelnelio.base.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AnySdkSpecial {  
    public static String CHANNEL_ID_HM = "001104";  //哈麻这里
    
    /**
     * Only ACTION_ENTERPLATFORM is dispatched by action; the login, logout and pay values are not
     * acted on here.
     */
    public static String ACTION_ENTERPLATFORM = "enterPlatform"; //哈麻打开sdk ui的方法
    public static String ACTION_LOGIN = "login"; //哈麻登陆方法
    public static String ACTION_LOGOUT = "logout"; //哈麻注销方法
    public static String ACTION_PAY = "pay"; //哈麻支付方法
    
    /**
     * @param param : json数据的字段有:
     * action:表示执行什么操作, 值对应上面前缀ACTION_ 开头的字段
     * c_id: 渠道号
     * @param activity : Activity
     * */
    public static void action(JSONObject param,Activity activity){
    	if (param != null) {
    		Log.d("anysdk", param.toString());
    		// optString returns "" rather than null for a missing key, so a missing action simply
    		// matches nothing.
    		String act = param.optString("action");
            String cId = param.optString("c_id");
            if (act != null && act.equals(ACTION_ENTERPLATFORM)) {
            	enterPlatform(cId, activity);
            } 
    	}	     
    }
    
    public static void enterPlatform(String c_id,Activity activity){
    	if (c_id == null) {
    		return;
		}
    	if(c_id.equals(CHANNEL_ID_HM)){
    		try {
    			Class<?> clazz = Class.forName("com.haima.plugin.haima.HMPay");
    			Method theMethod = clazz.getMethod("startUserCenter",new Class[] {Context.class});
    			// A null receiver works only because startUserCenter is invoked as a static
    			// method. A result that is null or not a Boolean produces no toast.
    			Object result = theMethod.invoke(null,activity);
    			if (result instanceof Boolean ) {
    				Boolean  isLoadSdkSuccess = (Boolean) result;
    				if (isLoadSdkSuccess == false) {
    					Toast.makeText(activity, "用户未登陆", Toast.LENGTH_SHORT).show();
					}
				}
    		} catch (ClassNotFoundException e) {
    			e.printStackTrace();
    			printLog(e.getMessage()+" ClassNotFoundException ");
    		}catch (NoSuchMethodException e){
    			printLog(e.getMessage());
    		    e.printStackTrace();
    		}catch (IllegalAccessException e){
    			printLog(e.getMessage()+" IllegalAccessException ");
    		    e.printStackTrace();
    		}catch (IllegalArgumentException e){
    			printLog(e.getMessage()+" IllegalArgumentException ");
    		    e.printStackTrace();
    		}catch (InvocationTargetException e){
    			printLog(e.getMessage()+" InvocationTargetException ");
    		    e.printStackTrace();
    		}
    	}
    }
    
    
    public static void printLog(String msg){
    	Log.d("anysdk", "anysdk"+"  >>>  "+msg);
    }
}

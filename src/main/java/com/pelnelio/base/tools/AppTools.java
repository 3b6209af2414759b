/*
 * Helpers that read a manifest meta-data value as a string and show an exit confirmation dialog
 * that notifies the native side when confirmed.
 */
package com.pelnelio.base.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONObject;

public class AppTools {
	public static String getApplicationMetaData(String key,Context context) {
		String out = "";
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo == null) return out;
			// getString returns null for a value declared as a number, so the fallback reads it
			// with getInt; for example, 1000 yields "1000". Any failure, including a missing
			// meta-data bundle, ends in the catch and returns "".
			out = appInfo.metaData.getString(key);
			if ((out == null || out.length() <= 0) && appInfo.metaData.containsKey(key))
				out = String.valueOf(appInfo.metaData.getInt(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out != null ? out : "";
	}


	/**
	 * 弹出提示框,玩家确认后是否退出游戏!
	 * 
	 * @param myActivity
	 */
	public static void showExitGameScene(Context myActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		builder.setTitle("确定退出游戏？").setMessage("您确定退出当前游戏吗？")
				.setIcon(BailinRes.getRes("icon"))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Only the confirm button sends NDKRecevier_NofityExitGame, with an empty
						// JSON object; the cancel button just closes the dialog.
						AndroidNDKHelper.SendMessageWithParameters("NDKRecevier_NofityExitGame",
								new JSONObject());
				    }
			    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int which) {
			      dialog.cancel();
			     }
			}).create().show();
	}
}

package com.pelnelio.base.tools;

import android.content.Context;
import android.text.TextUtils;

public class BailinRes {
    public static String R_CLASS_NAME;

    /**
     * Keeps the R class name in SharedPreferences "MainClassPackage", where BailinDownLoadService
     * reads it back when it runs without the activity.
     */
    public static void initConfigPrams(Context context, String rClassName) {
        R_CLASS_NAME = TextUtils.isEmpty(rClassName) ? context.getPackageName() + ".R" : rClassName;
        context.getSharedPreferences("MainClassPackage", Context.MODE_PRIVATE).edit()
                .putString("className", R_CLASS_NAME).apply();
    }

    /**
     * The id of the resource of that name in R's nested classes (drawable, string, layout, ...),
     * 0 when there is none.
     */
    public static int getRes(String name) {
        try {
            for (Class<?> type : Class.forName(R_CLASS_NAME).getClasses()) {
                try {
                    return type.getField(name).getInt(null);
                } catch (NoSuchFieldException e) {
                    // not of this resource type
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

// Stand-in for the UnionPay payment SDK (a billing service, not rebuilt here): it always answers
// unpaid, reporting that no UnionPay payment app is installed.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}

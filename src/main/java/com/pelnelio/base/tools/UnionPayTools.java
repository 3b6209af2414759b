/*
 * Hands a UnionPay order number to the UPPayAssistEx plugin, which runs the payment from the given
 * activity. An empty order number or a missing plugin is reported with a toast instead.
 */
package com.pelnelio.base.tools;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelnelio.base.AppActivity;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

public class UnionPayTools {
    private AppActivity mActivity = null;

    public UnionPayTools(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * Starts the UnionPay payment of order "tn"; "mode" is "00" live or "01" test.
     */
    public void uPay(JSONObject params) {
        String tn = params.optString("tn");
        // optString returns an empty string for an absent key, so a missing "tn" also ends here.
        if (TextUtils.isEmpty(tn)) {
            Toast.makeText(mActivity, "支付参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        int ret = UPPayAssistEx.startPay(mActivity, null, null, tn, params.optString("mode"));
        if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
            Toast.makeText(mActivity, "未安装银联支付控件", Toast.LENGTH_SHORT).show();
        }
    }
}

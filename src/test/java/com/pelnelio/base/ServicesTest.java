/*
 * Tests the login, ad-reward and payment calls that the native side makes on AppActivity, with
 * LocalServer receiving the HTTP requests those calls make. Each test launches the activity first,
 * triggers a flow with NativeSide.call, and then checks the messages sent back, the toasts shown
 * or the requests recorded. Requests made off the main thread are awaited by polling or by a short
 * sleep before the asserts.
 */
package com.pelnelio.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pelnelio.base.tools.AdmobTools;
import com.pelnelio.base.tools.MD5;
import com.pelnelio.cocos2dx.R;
import com.pelnelio.http.HttpManager;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.OpenUDID.OpenUDIDManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void facebookLoginSendsTheUserAndAnErrorPostsTheActionLog() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        NativeSide.call("facebookLogin", "{\"fbtype\":\"0\"}");
        // The login is started for a result, and the test answers it with a user_id and a name.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("user_id", "42").putExtra("name", "Ann"));
        // await runs the main looper until callbackfblogin arrives; the fbtype passed in comes
        // back unchanged.
        JSONObject user = NativeSide.await("callbackfblogin");
        assertEquals("Ann", user.getString("username"));
        assertEquals("42", user.getString("userID"));
        assertEquals("0", user.getString("fbtype"));

        try (LocalServer server = new LocalServer(0, "ok")) {
            // Points the action log at the local server so that the error post can be seen.
            HttpManager.ACTION_LOG_URL = server.url("/actionlog");
            NativeSide.call("facebookLogin", "{\"fbtype\":\"1\"}");
            login = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("error", "网络错误"));
            // The post lands on the server's thread, so this polls until one request is recorded.
            NativeSide.await(() -> server.requests.isEmpty() ? null : server, "the action log");
            assertEquals(1, server.requests.size());
            assertEquals("POST /actionlog", server.requests.get(0).line);
            String body = server.requests.get(0).body;
            // The form body carries act, the MD5 of the device OpenUDID as dev_key, and ch; the
            // surrounding & marks show that each is a separate field.
            assertTrue(body, body.contains("&act=网络错误&"));
            assertTrue(body, body.contains("dev_key=" + MD5.md5(OpenUDIDManager.getDeviceOpenUDID()) + "&"));
            assertTrue(body, body.contains("&ch=official&"));
        }
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aWatchedAdAsksTheGameServerForTheRewardAndItsErrorIsShown() throws Exception {
        // Clears the AdmobTools singleton by reflection, so that the launch below creates a fresh
        // one with its own rewarded ad.
        Field instance = AdmobTools.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NativeSide.launch();
        // Binds the fixed port 80, where the reward request is expected to arrive; the reply is a
        // JSON array whose errorMsg should be shown as a toast.
        try (LocalServer server = new LocalServer(80, "[{\"errorMsg\":\"already rewarded\"}]")) {
            NativeSide.call("showRewardedVideoAd", "{\"userid\":0,\"token\":\"tk\"}");
            // With userid 0 no request may be made; the sleep gives any stray request time to
            // arrive before the check.
            Thread.sleep(200);
            assertTrue(server.requests.isEmpty());

            // The token holds +, / and =, which must reach the query percent-encoded as
            // t%2Bk%2F%3D.
            NativeSide.call("showRewardedVideoAd", "{\"userid\":7,\"token\":\"t+k/=\"}");
            NativeSide.await("AdmobCallback");
            String adid = "ca-app-pub-0000000000000000/0000000000";
            // The sign is the MD5 of the userid, the ad id, "admob" and the salt, joined in that
            // order.
            String sign = MD5.encode("7" + adid + "admob" + "SIGN_SALT_PLACEHOLDER");
            assertEquals("GET /indiagame/adreward.php?userid=7&adid=" + adid + "&adname=admob&sign=" + sign + "&token=t%2Bk%2F%3D",
                    server.requests.get(0).line);
            assertEquals("already rewarded", ShadowToast.getTextOfLatestToast());

            // An ad closed before its reward is earned asks for nothing.
            Field ad = AdmobTools.class.getDeclaredField("mRewardedVideoAd");
            ad.setAccessible(true);
            Field listener = RewardedVideoAd.class.getDeclaredField("listener");
            listener.setAccessible(true);
            // Reads the listener that the rewarded ad holds, so that SDK events can be fired
            // directly.
            RewardedVideoAdListener sdk = (RewardedVideoAdListener) listener.get(ad.get(instance.get(null)));
            sdk.onRewardedVideoAdOpened();
            sdk.onRewardedVideoAdClosed();
            Thread.sleep(200);
            // There is still only the first request: an ad opened and closed without a reward
            // sends none.
            assertEquals(1, server.requests.size());
        }
    }

    @Test
    public void weChatH5PayNeedsWeChatThenFetchesThePayPageIntoADialog() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        NativeSide.call("mahuatengBuy", "{}");
        assertEquals("您未安装微信哦", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        try (LocalServer server = new LocalServer(0, "")) {
            // The body has to contain the bound port, so it is set after start; from then on every
            // reply, the pay fetch included, names /page.
            server.body = server.url("/page");
            NativeSide.call("mahuatengBuy", new JSONObject().put("wx_h5_payurl", server.url("/pay")).put("price", "600")
                    .put("userid", "7").put("KIND_ID", "3").put("body", "60 gems").put("tradeHead", "room").put("attach", "").put("paytype", "1").toString());
            assertEquals(2, server.requests.size());
            // The pay query starts with KIND_ID as gid, then userid, then a trade number made of
            // tradeHead and an underscore; body is URL-encoded and price becomes total_fee.
            assertTrue(server.requests.get(0).line.startsWith("GET /pay?gid=3&userid=7&WIDout_trade_no=room_"));
            assertTrue(server.requests.get(0).line.contains("&body=" + URLEncoder.encode("60 gems", "UTF-8") + "&total_fee=600&"));
            assertEquals("GET /page", server.requests.get(1).line);
            // The page is fetched with a Referer that begins with the return URL carrying gid and
            // userid.
            assertTrue(server.requests.get(1).referer.startsWith("https://wx.shop-host.example/wh5/return.php?&gid=3&userid=7"));

            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            WebView page = dialog.findViewById(R.id.bl_wx_h5_pay);
            // The dialog's web view loads the body of the /page reply as data.
            assertEquals(server.url("/page"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void unionPayNeedsAnOrderAndAnswersUnpaid() throws Exception {
        NativeSide.launch();
        NativeSide.call("unionPay", "{\"mode\":\"01\"}");
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
        // With a tn present, the parameter-error toast gives way to a second message.
        NativeSide.call("unionPay", "{\"tn\":\"201612170001\",\"mode\":\"01\"}");
        assertEquals("未安装银联支付控件", ShadowToast.getTextOfLatestToast());
    }
}

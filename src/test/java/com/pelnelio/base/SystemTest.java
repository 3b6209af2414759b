/*
 * Checks AppActivity's device services as the native side and system broadcasts drive them:
 * network status, brightness, wake lock, vibration, orientation, the exit gesture, the clipboard,
 * sharing, the browser and the battery check. Broadcasts are delivered by idling the main looper.
 * Messages to the native side are read back in order with NativeSide.sent, so get(0) and get(1)
 * are the first and second messages of a name.
 */
package com.pelnelio.base;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Vibrator;

import com.pelnelio.base.tools.MD5;

import java.time.Duration;

import org.OpenUDID.OpenUDIDManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    private static ShadowApplication application() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /** The next started activity that is not the permission request made at launch. */
    private static Intent nextStarted() {
        // Skips any intent whose action ends in REQUEST_PERMISSIONS and returns null once the
        // queue is empty; each call consumes the intents up to and including the one it returns.
        Intent started = application().getNextStartedActivity();
        while (started != null && started.getAction() != null && started.getAction().endsWith("REQUEST_PERMISSIONS")) {
            started = application().getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void networkChangesAndQueriesReachTheNativeSide() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // With Wi-Fi connected, the broadcast should report netKind 1 and the query should report
        // isWifi 1.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast to the activity's registered receiver.
        shadowOf(getMainLooper()).idle();
        assertEquals("1", NativeSide.sent("phoneNetStatusChanged").get(0).getString("netKind"));
        NativeSide.call("GetNetStatusOfDevice", "{}");
        assertEquals("1", NativeSide.sent("GetNetStatusOfDeviceResult").get(0).getString("isWifi"));

        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With Wi-Fi disconnected and no mobile network info, netKind becomes 0 and a disconnect
        // toast is shown.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals("0", NativeSide.sent("phoneNetStatusChanged").get(1).getString("netKind"));
        assertEquals("Your link has been disconnected, please login again", ShadowToast.getTextOfLatestToast());
        NativeSide.call("GetNetStatusOfDevice", "{}");
        assertEquals("1", NativeSide.sent("GetNetStatusOfDeviceResult").get(1).getString("3g/2g"));
    }

    @Test
    public void brightnessWakeLockVibrationAndOrientationFollowTheGame() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        NativeSide.call("setDeviceBrightness", "{\"volume\":0.4}");
        // The volume value is applied as the window's screenBrightness and compared within a small
        // tolerance.
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

        activity.KeepScreenLight(true);
        // Two true calls followed by one false must leave the lock released, so a repeated true
        // adds no second hold.
        activity.KeepScreenLight(true);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        activity.KeepScreenLight(false);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        NativeSide.call("Vibrator", "{}");
        // The pattern is in milliseconds: wait 100, vibrate 100, wait 100, vibrate 1000.
        assertArrayEquals(new long[] {100, 100, 100, 1000}, shadowOf(activity.getSystemService(Vibrator.class)).getPattern());

        NativeSide.call("changedActivityOrientation", "{\"orientation\":\"Vertical\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // An unrecognized orientation value leaves portrait in place.
        NativeSide.call("changedActivityOrientation", "{\"orientation\":\"upside\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        NativeSide.call("changedActivityOrientation", "{\"orientation\":\"Horizontal\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void exitToastClipboardShareAndBrowserDoAsNamed() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        // The first exit call only shows a toast; a second call kills the process.
        NativeSide.call("onAppExit", "{}");
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        NativeSide.call("onAppExit", "{}");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        NativeSide.call("CopyToClipboard", "{\"text\":\"ROOM-8812\"}");
        // The copied text becomes the first item of the primary clip.
        assertEquals("ROOM-8812", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // Consumes what launch started, so the checks that follow see only the share and browser
        // intents.
        nextStarted();
        // An empty title starts nothing.
        NativeSide.call("shareWithSystem", "{\"title\":\"\",\"param\":\"join me\"}");
        assertNull(nextStarted());
        NativeSide.call("shareWithSystem", "{\"title\":\"Share\",\"param\":\"join me\"}");
        // A share with a title opens a chooser that wraps an intent whose EXTRA_TEXT is param.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("join me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Without a url no browser is started; with one, an ACTION_VIEW intent carries it.
        NativeSide.call("OpenAndroidSafari", "{}");
        assertNull(nextStarted());
        NativeSide.call("OpenAndroidSafari", "{\"url\":\"http://127.0.0.1/site\"}");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/site", browser.getDataString());
    }

    @Test
    public void aBatteryWithoutReadingsReportsAnEmulator() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        activity.watchBattery();
        // A broadcast with temperature, voltage and technology readings yields no emulator report.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 250)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Advances the clock one second so that delayed battery work can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(NativeSide.sent("CheckedAppRunningOnSumilate").isEmpty());

        // A broadcast with no extras yields a CheckedAppRunningOnSumilate report with the device
        // model and the MD5 of the OpenUDID.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject report = NativeSide.sent("CheckedAppRunningOnSumilate").get(0);
        assertEquals(android.os.Build.MODEL, report.getString("phonetype"));
        assertEquals(MD5.md5(OpenUDIDManager.getDeviceOpenUDID()), report.getString("udid"));
    }
}

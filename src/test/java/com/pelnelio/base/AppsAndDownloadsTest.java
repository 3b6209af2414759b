/*
 * Drives the app through its native bridge under Robolectric. NativeSide launches the activity and
 * delivers calls the way the game would, and the answers are read from the messages
 * AndroidNDKHelper recorded. The tests cover the HTTP fetch callback, downloading and offering to
 * install an absent app, the version-update dialog, the installed-app check, and the
 * pick-then-crop picture flow. Downloads come from a local server, so no outside network is
 * needed.
 */
package com.pelnelio.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.pelnelio.common.download.BailinDownLoadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsAndDownloadsTest {

    /**
     * The shadow application records which services and activities the app started, and the tests
     * read them from it.
     */
    private static ShadowApplication application() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void httpContentAnswersWithThePageOrTheError() throws Exception {
        NativeSide.launch();
        // The server serves the given body and is shut down when the block ends.
        try (LocalServer server = new LocalServer(0, "<p>news</p>")) {
            NativeSide.call("native_http_get_content", new JSONObject().put("url", server.url("/news")).toString());
            JSONObject answer = NativeSide.await("native_http_get_content_callback");
            assertEquals(server.url("/news"), answer.getString("url"));
            assertEquals("<p>news</p>", answer.getString("content"));
        }
        // Clears the recorded messages so the await below can only see the answer to the failing
        // request.
        com.easyndk.classes.AndroidNDKHelper.sent.clear();
        // Nothing listens on port 1 of localhost, so the fetch fails and content stays null.
        NativeSide.call("native_http_get_content", "{\"url\":\"http://127.0.0.1:1/none\"}");
        JSONObject failed = NativeSide.await("native_http_get_content_callback");
        assertEquals("1", failed.getString("error"));
        assertFalse(failed.has("content"));
    }

    @Test
    public void openingAnAbsentAppDownloadsItAndOffersTheInstall() throws Exception {
        NativeSide.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (LocalServer server = new LocalServer(0, "APK-BYTES")) {
            NativeSide.call("openApp", new JSONObject().put("package", "com.example.absent")
                    .put("androidUrl", server.url("/files/Game.apk")).toString());
            // For a package that is not installed, openApp starts BailinDownLoadService with the
            // download instead of opening anything.
            Intent service = application().getNextStartedService();
            assertEquals(BailinDownLoadService.class.getName(), service.getComponent().getClassName());

            // Robolectric only records a started service, so the test creates and starts it by
            // hand.
            Robolectric.buildService(BailinDownLoadService.class, service).create().startCommand(0, 1);
            // Polls until the install screen appears, because the download runs on its own thread.
            Intent install = NativeSide.await(() -> {
                Intent started = application().getNextStartedActivity();
                return started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
            }, "the install screen");
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The saved name is "game.apk" although the url ends in "Game.apk".
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game.apk");
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            // The finished download's notification carries the completion text.
            assertEquals("下载完成", shadowOf(shadowOf(manager).getNotification(10000)).getContentText());

            // Restarted by the system without its intent, the service has nothing to download.
            BailinDownLoadService restarted = Robolectric.buildService(BailinDownLoadService.class).create().get();
            // With a null intent the service returns START_NOT_STICKY, so the system does not
            // restart it again.
            assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2));
        }
    }

    @Test
    public void onlyANewerVersionOffersTheUpdateWhoseButtonStartsTheDownload() throws Exception {
        NativeSide.launch();
        // Neither version "100" nor an empty version brings a dialog, while "101" below does, so
        // only a version above the app's own is offered.
        NativeSide.call("updateAndroidApp", "{\"open\":\"1\",\"version\":\"100\",\"url\":\"http://127.0.0.1/a.apk\"}");
        NativeSide.call("updateAndroidApp", "{\"open\":\"1\",\"version\":\"\",\"url\":\"http://127.0.0.1/a.apk\"}");
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Without titles or a force version, the dialog keeps its own texts and is not forced.
        NativeSide.call("updateAndroidApp", "{\"open\":\"1\",\"version\":\"101\",\"url\":\"http://127.0.0.1/a.apk\",\"forceUpdate\":\"1\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // These are the dialog's default texts, used when the params give no titles.
        assertEquals("新版本更新", shadowOf(dialog).getTitle());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The update button starts the download service with the same url.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the test checks for the started service.
        shadowOf(getMainLooper()).idle();
        Intent service = application().getNextStartedService();
        assertEquals("http://127.0.0.1/a.apk", service.getStringExtra("url"));
    }

    @Test
    public void checkAppInstallAnswersOneFlagPerPackage() throws Exception {
        NativeSide.launch();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers a fake package with the shadow package manager, so only the first of the two
        // queried packages is found.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        NativeSide.call("checkAppInstall", "{\"appInstallArray\":[{\"package\":\"com.example.installed\"},{\"package\":\"com.example.absent\"}]}");
        // One flag per entry, in the order of appInstallArray, with 1 for installed and 0 for
        // absent, joined by commas.
        assertEquals("1,0", NativeSide.await("checkAppInstallCallback").getString("appInstallStr"));
    }

    @Test
    public void aPickedPictureIsCroppedThenReportedAndACancelledPickIsAnError() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        // Asks for a 64 by 64 picture saved at /sdcard/head.jpg.
        NativeSide.call("Local_Choose_File_Start", "{\"temp_save_image_path\":\"/sdcard/head.jpg\",\"want_width\":\"64\",\"want_height\":\"64\"}");
        // Item 0 of the source chooser leads to the gallery pick, an ACTION_GET_CONTENT request.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Returning a picked uri makes the activity open the crop screen on it, with the save path
        // as output.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/1"), crop.getData());
        assertEquals(Uri.fromFile(new File("/sdcard/head.jpg")), crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        // Nothing is reported while the crop screen is still open.
        assertTrue(NativeSide.sent("Local_Choose_File_Result").isEmpty());

        // Success is reported only once the crop returns OK.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("1", NativeSide.await("Local_Choose_File_Result").getString("success"));

        com.easyndk.classes.AndroidNDKHelper.sent.clear();
        NativeSide.call("Local_Choose_File_Start", "{\"temp_save_image_path\":\"/sdcard/head.jpg\"}");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Cancelling the pick answers with error "1".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("1", NativeSide.await("Local_Choose_File_Result").getString("error"));

        // The cancelled pick is over: a later result of another screen is not taken for it.
        NativeSide.call("facebookLogin", "{\"fbtype\":\"1\"}");
        // A later screen's cancelled result must not be taken for the finished pick, so there is
        // still just one result message.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, NativeSide.sent("Local_Choose_File_Result").size());
    }
}

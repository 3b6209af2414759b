/*
 * Robolectric tests of device-facing bridge calls: device info behind permissions, the delayed
 * all-permissions notice, the account file, emptying a folder, album saves, voice recording and
 * playback, and the exit dialog. Each test launches the activity through NativeSide, then checks
 * what reached the native side or what the Android shadows recorded. Permissions are granted per
 * test through the shadow application.
 */
package com.pelnelio.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.pelnelio.base.tools.MD5;
import com.pelnelio.base.tools.Recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.OpenUDID.OpenUDIDManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Grants permissions on the shadow application so the activity's permission checks pass.
     */
    private static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void deviceInfoWaitsForPermissionsThenSendsTheHashedUdid() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        // Without permissions the call requests READ_PHONE_STATE and sends nothing yet.
        NativeSide.call("getDeviceInfo", "{}");
        assertTrue(NativeSide.sent("setDeviceInfo").isEmpty());
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        NativeSide.call("getDeviceInfo", "{}");
        JSONObject info = NativeSide.sent("setDeviceInfo").get(0);
        // The expected udid is the MD5 hex of the OpenUDID, 32 lower-case hex digits.
        String udid = MD5.md5(OpenUDIDManager.getDeviceOpenUDID());
        assertTrue(udid.matches("[0-9a-f]{32}"));
        assertEquals(udid, info.getString("udid"));
        assertEquals("1.0.0", info.getString("gamever"));
        assertEquals("35", info.getString("api_level"));
        assertEquals("com.pelnelio.cocos2dx", info.getString("packageName"));
        assertEquals("official", info.getString("source"));
        assertEquals("bailin", info.getString("blchannel"));
        // androidDeviceInfo is a JSON string nested inside the message, and it carries the same
        // udid.
        assertEquals(udid, new JSONObject(info.getString("androidDeviceInfo")).getString("udid"));
        // The well-known MD5 of "abc", which also shows that encode agrees with md5.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc"));
    }

    @Test
    public void allPermissionsGrantedNotifyTheNativeSide300msLater() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        // A result with nothing granted sends no notice even after a full second.
        activity.onRequestPermissionsResult(101010, new String[0], new int[0]);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(NativeSide.sent("NtfHasAllPermissons").isEmpty());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Once all three permissions are granted, the notice is posted 300 ms later: none after
        // 299 ms, exactly one after 300.
        activity.onRequestPermissionsResult(101010, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(299));
        assertTrue(NativeSide.sent("NtfHasAllPermissons").isEmpty());
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        assertEquals(1, NativeSide.sent("NtfHasAllPermissons").size());
    }

    @Test
    public void accountIsKeptOnExternalStorageAndWrittenOnlyWhenChanged() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        // The account is kept on external storage in the file bailing/bailin.png.
        File file = new File(Environment.getExternalStorageDirectory(), "bailing/bailin.png");
        // A missing file reads back as an empty account.
        assertEquals("", activity.getAccountFromSDCard());

        NativeSide.call("saveAccountToSDCard", "{\"gernal_account\":\"player01\"}");
        assertEquals("player01", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // The file now holds the same account plus a newline; saving "player01" again leaves it
        // untouched, so the file is rewritten only when the stored account differs.
        Files.write(file.toPath(), "player01\n".getBytes(StandardCharsets.UTF_8));
        NativeSide.call("saveAccountToSDCard", "{\"gernal_account\":\"player01\"}");
        assertEquals("player01\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("player01", activity.getAccountFromSDCard());

        NativeSide.call("saveAccountToSDCard", "{\"gernal_account\":\"player02\"}");
        // A different account replaces the stored one.
        assertEquals("player02", activity.getAccountFromSDCard());
    }

    @Test
    public void cleanFilesEmptiesTheFolderAndKeepsIt() throws Exception {
        NativeSide.launch();
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        new File(folder, "sub").mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), new byte[] {1});
        Files.write(new File(folder, "sub/b.txt").toPath(), new byte[] {2});

        // The folder stays a directory while its file, its subfolder and the subfolder's file are
        // removed.
        NativeSide.call("Clean_Files_In_Directory", new JSONObject().put("path", folder.getPath()).toString());
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesFromPixelsAndFromFilesStandInTheAlbum() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A 2 by 2 image at 4 bytes per pixel; setting bytes 0 and 3 of each pixel gives R 255 and
        // A 255, so the saved PNG reads back as 0xFFFF0000.
        byte[] red = new byte[2 * 2 * 4];
        for (int i = 0; i < red.length; i += 4) {
            red[i] = (byte) 255;
            red[i + 3] = (byte) 255;
        }
        assertTrue(activity.saveImageToAlbum(2, 2, red));
        assertEquals(1, album.listFiles().length);
        assertEquals(0xFFFF0000, BitmapFactory.decodeFile(album.listFiles()[0].getPath()).getPixel(1, 1));

        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pause makes the second file's timestamp name differ from the first.
        Thread.sleep(2);
        // The screenshot call takes the same JSON path and shows the same toast.
        NativeSide.call("saveScreemShotToAlbum", new JSONObject().put("path", shot.getPath()).toString());
        assertEquals(2, album.listFiles().length);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

        // An undecodable path writes nothing and shows the failure toast.
        NativeSide.call("saveImageToAlbum", "{\"path\":\"/no/such.png\"}");
        assertEquals(2, album.listFiles().length);
        assertEquals("保存到相册失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceIsRecordedToTheFileThenPlayed() throws Exception {
        NativeSide.launch();
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr").getPath();
        NativeSide.call("StartRecord", new JSONObject().put("path", path).toString());
        // Reads the recorder's private field by reflection to check the output path and state.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) recorderField("mRecorder"));
        assertEquals(path, recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // Stopping releases the recorder rather than leaving it stopped.
        NativeSide.call("StopRecord", null);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        // Registers the file with the shadow player as 1000 ms long so it can be prepared and
        // played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        NativeSide.call("PlayMicRecorded", new JSONObject().put("path", path).toString());
        ShadowMediaPlayer player = shadowOf((MediaPlayer) recorderField("mPlayer"));
        assertTrue(player.isReallyPlaying());
        // After two seconds playback has completed, and the completion listener has released the
        // player, leaving it in END.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** The recorder's current MediaRecorder or MediaPlayer. */
    private static Object recorderField(String name) throws Exception {
        Field field = Recorder.class.getDeclaredField(name);
        field.setAccessible(true);
        // Reads the same process-wide instance that the bridge calls use.
        return field.get(Recorder.getInstence(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void exitSceneDialogConfirmTellsTheNativeSide() throws Exception {
        NativeSide.launch();
        NativeSide.call("OnExitGameScene", "{}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getTitle());
        // Confirming closes the dialog and sends exactly one exit notice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, NativeSide.sent("NDKRecevier_NofityExitGame").size());
    }
}

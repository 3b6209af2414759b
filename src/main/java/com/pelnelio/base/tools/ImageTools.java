/*
 * Turns raw pixels or an image file into a PNG in the public Pictures folder. The byte-array path
 * repacks RGBA bytes into ARGB ints and builds a Bitmap; the JSON path decodes the file at "path"
 * and shows a toast with the outcome. Both end in saveBitmapToAlbum, which writes the file and
 * asks the media scanner to index it.
 */
package com.pelnelio.base.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ImageTools {

    /**
     * Saves the engine's RGBA pixels as a picture in the album; true when it was written.
     */
    public static boolean saveImageToAlbum(int width, int height, byte[] rgba, Context context) {
        // One int per pixel, so rgba must hold at least 4 * width * height bytes, row by row.
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            // Reorders R,G,B,A into Color.argb(a, r, g, b); & 0xff turns signed bytes back into
            // 0..255. Example: bytes 255,0,0,255 become 0xFFFF0000, opaque red.
            colors[i] = Color.argb(rgba[4 * i + 3] & 0xff, rgba[4 * i] & 0xff, rgba[4 * i + 1] & 0xff, rgba[4 * i + 2] & 0xff);
        }
        return saveBitmapToAlbum(Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888), context);
    }

    /**
     * Copies the image file at "path" into the album and tells the player how it went.
     */
    public static void saveImageToAlbum(JSONObject params, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(params.optString("path"));
        // An undecodable file gives a null bitmap and counts as a failure without writing
        // anything.
        boolean saved = bitmap != null && saveBitmapToAlbum(bitmap, context);
        Toast.makeText(context, saved ? "已保存到相册" : "保存到相册失败", Toast.LENGTH_SHORT).show();
    }

    public static void saveScreemShotToAlbum(JSONObject params, Context context) {
        saveImageToAlbum(params, context);
    }

    private static boolean saveBitmapToAlbum(Bitmap bitmap, Context context) {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        album.mkdirs();
        // The millisecond timestamp keeps saves from overwriting each other unless two land in the
        // same millisecond.
        File file = new File(album, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Without this scan the gallery may not list the new file.
        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
        return true;
    }
}

/*
 * Builds the system crop intent for one source image; setSourceImage has to be called before
 * getIntent, because the intent's data is that uri.
 */
package com.pelnelio.base.tools.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The system crop intent: the source image cropped to an outputX by outputY JPEG written to saveUri.
 */
public class CropImageIntentBuilder {
    private final int mOutputX;
    private final int mOutputY;
    private final Uri mSaveUri;
    private Uri mSourceImage;

    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        mOutputX = outputX;
        mOutputY = outputY;
        mSaveUri = saveUri;
    }

    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        mSourceImage = sourceImage;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mSourceImage, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio equals the output size, so 64 by 64 asks for a square crop frame.
        intent.putExtra("aspectX", mOutputX);
        intent.putExtra("aspectY", mOutputY);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("scale", true);
        // With return-data false and EXTRA_OUTPUT set, the cropper writes the JPEG to mSaveUri
        // instead of putting a bitmap into the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}

// Stand-in for the old VK SDK's image to upload: the bitmap and its parameters.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public final Bitmap mImageData;
    public final VKImageParameters mParameters;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        mImageData = image;
        mParameters = parameters;
    }
}

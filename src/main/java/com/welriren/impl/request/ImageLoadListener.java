package com.welriren.impl.request;

import android.graphics.Bitmap;

/**
 * Told by BitmapLoadTask whether the image loaded.
 */
public interface ImageLoadListener {

    void onLoaded(Bitmap bitmap);

    void onFailed();
}

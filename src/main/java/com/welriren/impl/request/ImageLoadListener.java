/*
 * The two outcomes of an image load, one method for each.
 */
package com.welriren.impl.request;

import android.graphics.Bitmap;

/**
 * Given the image that BitmapLoadTask loaded, or told that the load failed.
 */
public interface ImageLoadListener {

    void onLoaded(Bitmap bitmap);

    void onFailed();
}

/*
 * Loads one bitmap by URL on a background thread and delivers it to an ImageView, a listener, or
 * both. fetchBitmap checks the AdLoader cache first. On a miss it downloads over
 * HttpURLConnection, decodes the stream and writes a PNG copy into the cache directory.
 * onPostExecute then sets the bitmap on the view if the view is still reachable, and calls
 * onLoaded or onFailed.
 */
package com.welriren.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welriren.impl.AdLoader.Cache;
import com.welriren.impl.Constants;
import com.welriren.impl.core.BaseAsyncTask;
import com.welriren.impl.request.ImageLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapLoadTask extends BaseAsyncTask {

    /**
     * Held through a SoftReference, so the view can still be collected while the load runs. If it
     * has been cleared by the time the load ends, nothing is shown.
     */
    private SoftReference<ImageView> imageView;

    private Context context;
    private String url;
    private ImageLoadListener listener;

    public BitmapLoadTask(Context context, String url, ImageLoadListener listener) {
        if (null != context) {
            this.context = context.getApplicationContext();
        }
        this.imageView = null;
        this.url = url;
        this.listener = listener;
    }

    /**
     * This constructor sets no listener, so results go only to the view. A null view also leaves
     * the context null.
     */
    public BitmapLoadTask(ImageView imageView, String url) {
        if (null != imageView) {
            this.context = imageView.getContext().getApplicationContext();
            this.imageView = new SoftReference<ImageView>(imageView);
        }
        this.url = url;
    }

    private Bitmap fetchBitmap() {
        InputStream is = null;

        Bitmap result = Cache.getBitmap(this.context, this.url);
        if (null == result) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
                connection.setRequestMethod(Constants.HTTP_REQUEST_METHOD);
                // Connect and read timeouts are 8 seconds each. A timeout lands in the catch below
                // and yields null.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                // Any status other than 200 leaves the result null without an exception, and
                // nothing is written to disk.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    result = BitmapFactory.decodeStream(is);
                    // keep a PNG copy in the cache directory, named after the URL's hash
                    File file = new File(this.context.getCacheDir(),
                            String.format(Constants.BITMAP_CACHE_FILE_FORMAT, this.url.hashCode()));
                    // A failure while writing the cache file, including one caused by a null
                    // decode, is swallowed, and the decoded value is returned either way.
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            } finally {
                try {
                    if (null != is) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public Object doInBackground() {
        return fetchBitmap();
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // The view receives the bitmap even when it is null, which clears its current image.
        if (null != this.imageView) {
            ImageView iv = this.imageView.get();
            if (null != iv) {
                iv.setImageBitmap(bitmap);
            }
        }
        // The listener gets the bitmap on success, which means a non-null bitmap, or onFailed.
        if (null != this.listener) {
            if (null != bitmap) {
                this.listener.onLoaded(bitmap);
            } else {
                this.listener.onFailed();
            }
        }
    }
}

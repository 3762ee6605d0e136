/*
 * Builds a GET url from the server url in the host config, the given path, the stored app key and
 * the name and value pairs, and returns the body of a 200 answer as UTF-8 text. Every failure,
 * from a bad url to a timeout or a read error, becomes null, so callers have one result to check.
 * The connection is always disconnected once it is opened.
 */
package com.welriren.impl.request;

import android.content.Context;
import android.net.Uri;

import com.welriren.impl.Constants;
import com.welriren.impl.core.CommonUtils;
import com.welriren.impl.core.ConfigKeys;
import com.welriren.impl.core.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The GET that the ad server's requests share: the host's server url, the path, the stored key
 * and the given name and value pairs.
 */
final class ServerRequest {

    /**
     * The body of a 200 answer, or null for any other answer or a failure.
     */
    static String get(Context context, String path, String... params) {
        try {
            Uri.Builder builder = Uri.parse(CommonUtils.getValue(ConfigKeys.KEY_SERVER_URL)).buildUpon()
                    .appendPath(path).appendQueryParameter("key", PrefsHelper.getAppKey(context));
            // params alternate name and value; an odd count makes params[i + 1] throw, which the
            // outer catch turns into null.
            for (int i = 0; i < params.length; i += 2) {
                builder.appendQueryParameter(params[i], params[i + 1]);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setRequestMethod(Constants.HTTP_REQUEST_METHOD);
            // Both timeouts are eight seconds, so a server that does not answer ends in a null
            // result instead of blocking the calling thread indefinitely.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            try {
                // Any other status, including redirects, gives null without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                // Runs on every return path, including the early null for a non-200 answer and a
                // failed read.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

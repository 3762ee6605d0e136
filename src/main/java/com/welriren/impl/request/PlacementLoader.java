/*
 * Checks with the server whether a placement id exists and has the requested type, and turns the
 * answer into onReady or onError on the Listener. load first enforces a minimum interval per
 * placement, stored as the last request time in the shared preferences. It then runs the request
 * in a BaseAsyncTask whose doInBackground returns an Integer code, which onPostExecute hands to
 * the listener.
 */
package com.welriren.impl.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriren.impl.Constants;
import com.welriren.impl.core.BaseAsyncTask;

import org.json.JSONObject;

/**
 * Asks the server whether a placement exists with the requested type. Error codes: 2 the server
 * failed, 4 the same placement was asked within the interval, 6 the placement has another type,
 * any other the server's own code.
 */
public final class PlacementLoader {

    /**
     * The placement id is appended to this key, so each placement keeps its own last request time.
     */
    private static final String KEY_PLACEMENT_TIME = "placement_time_";

    private final Context context;
    private final String placementId;
    private final int type;
    private final Listener listener;

    public PlacementLoader(Context context, String placementId, int type, Listener listener) {
        this.context = context;
        this.placementId = placementId;
        this.type = type;
        this.listener = listener;
    }

    public void load() {
        SharedPreferences prefs = this.context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A placement never asked before reads 0, so the difference is the whole clock value and
        // the request goes ahead. Example: with an interval of 2000, a request stored at 1000 and
        // a call at 2500 gives 1500, which fails with code 4.
        if (now - prefs.getLong(KEY_PLACEMENT_TIME + this.placementId, 0L) < Constants.PLACEMENT_REQUEST_INTERVAL) {
            this.listener.onError(4);
            return;
        }
        // The time is stored before the request runs, so a failed or still running request also
        // counts toward the interval; commit writes synchronously.
        prefs.edit().putLong(KEY_PLACEMENT_TIME + this.placementId, now).commit();
        new BaseAsyncTask() {
            @Override
            protected Object doInBackground() {
                try {
                    JSONObject answer = new JSONObject(ServerRequest.get(PlacementLoader.this.context, "placement",
                            "id", PlacementLoader.this.placementId));
                    int code = answer.getInt("code");
                    if (code != 0) {
                        return code;
                    }
                    // Only a server code of 0 together with a matching type reaches onReady.
                    return answer.getInt("type") == PlacementLoader.this.type ? 0 : 6;
                } catch (Exception e) {
                    // A null body from ServerRequest.get (a non-200 answer or a failed request),
                    // unparsable JSON or a missing field all end here as code 2.
                    return 2;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Every path of doInBackground returns an Integer, so this cast holds.
                int code = (Integer) result;
                if (code == 0) {
                    PlacementLoader.this.listener.onReady();
                } else {
                    PlacementLoader.this.listener.onError(code);
                }
            }
        }.execute();
    }

    /**
     * Told on the main looper whether the placement can be loaded.
     */
    public interface Listener {

        void onReady();

        void onError(int code);
    }
}

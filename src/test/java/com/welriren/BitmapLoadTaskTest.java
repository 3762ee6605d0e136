/*
 * Checks BitmapLoadTask in two ways. Bound to an ImageView, it downloads from the local server,
 * shows the bitmap and leaves a copy in the cache directory named from the url's hashCode, and a
 * second load still works from that copy. Bound to a listener, it reports onLoaded for a good
 * image and onFailed for a bad url or a missing file.
 */
package com.welriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.welriren.impl.image.BitmapLoadTask;
import com.welriren.impl.request.ImageLoadListener;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoadTaskTest extends SdkTestBase {

    @Test
    public void downloadsIntoTheViewThenLoadsTheCachedCopy() throws Exception {
        init();
        String url = this.server.url() + "/banner.png";
        ImageView view = new ImageView(this.app);
        new BitmapLoadTask(view, url).execute();
        await(shows(view));
        assertTrue(shows(view).call());
        // The cache name is the url's hashCode plus .png, so a negative hash gives a name such as
        // -12345.png.
        assertTrue(new File(this.app.getCacheDir(), url.hashCode() + ".png").exists());

        // With the served file deleted, the second view can only get its bitmap from the cached
        // copy.
        assertTrue(new File(this.folder.getRoot(), "banner.png").delete());
        ImageView second = new ImageView(this.app);
        new BitmapLoadTask(second, url).execute();
        await(shows(second));
        assertTrue(shows(second).call());
    }

    @Test
    public void listenerGetsTheBitmapOrLearnsOfFailure() throws Exception {
        init();
        final List<String> results = new ArrayList<String>();
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                results.add(bitmap == null ? "null" : "loaded");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        };
        for (String url : new String[] {this.server.url() + "/banner.png", "not a url", this.server.url() + "/none.png"}) {
            new BitmapLoadTask(this.app, url, listener).execute();
            // Each load waits for its own callback before the next starts, so results stay in url
            // order. await gives up after five seconds without failing, and a missing callback
            // then shows in the final assertion.
            await(size(results, results.size() + 1));
        }
        // The first failure comes from the malformed url, the second from the server's 404 for a
        // file that is not in the data folder.
        assertEquals(java.util.Arrays.asList("loaded", "failed", "failed"), results);
    }
}

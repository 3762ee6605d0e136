/*
 * Loads each ad format through AdManager.loadBuildAd on a Robolectric activity. Banners show the
 * served image and open the click url, an interstitial shows in a dialog and reports its closing,
 * and native gives one Ad per offer. Placement problems map to AdError values, with placement
 * types taken from placements.properties on the local server.
 */
package com.welriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welriren.impl.ad.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class LoadBuildAdTest extends SdkTestBase {

    /**
     * Built and set up for each test instance, so every test has a resumed activity to host the
     * views and dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder recorder = new Recorder();

    private Object load(String placementId, MntAdType type) throws Exception {
        // Counts from the current size, so load waits for this call's own callback even after
        // earlier ones.
        int before = this.recorder.calls.size();
        AdManager.loadBuildAd(new MntBuild(this.activity, placementId, type, this.recorder));
        await(size(this.recorder.calls, before + 1));
        // The last callback is the built view or list for a good load, otherwise the AdError.
        return this.recorder.calls.get(this.recorder.calls.size() - 1);
    }

    @Test
    public void bannerShowsTheImageAndOpensTheClickUrl() throws Exception {
        init();
        MntBanner banner = (MntBanner) load("banner", MntAdType.Banner.BANNER_320X50);
        await(shows(banner));
        assertTrue(shows(banner).call());
        banner.performClick();
        // Index 1, because index 0 holds the loaded banner itself.
        assertEquals("clicked 1", this.recorder.calls.get(1));
        assertEquals("https://example.com/first", shadowOf(this.app).getNextStartedActivity().getDataString());
        assertTrue(load("rectangle", MntAdType.Banner.MEDIUM_300X250) instanceof MntRectangleBanner);
    }

    @Test
    public void interstitialShowsInADialogAndCloses() throws Exception {
        init();
        ((MntInterstitial) load("interstitial", MntAdType.INTERSTITIAL_320X480)).show();
        // show() reports at once as "showed 1", with the first offer's id.
        assertEquals("showed 1", this.recorder.calls.get(1));
        ShadowDialog.getLatestDialog().dismiss();
        // The close callback is waited for, not expected immediately after dismiss.
        await(size(this.recorder.calls, 3));
        assertEquals("closed", this.recorder.calls.get(2));
    }

    @Test
    public void nativeGivesOneAdPerOffer() throws Exception {
        init();
        List<?> ads = (List<?>) load("native", MntAdType.NATIVE);
        assertEquals("Second", ((Ad) ads.get(1)).title);
    }

    @Test
    public void placementErrors() throws Exception {
        init();
        // An id that is missing from placements.properties gets code 3 from the server, which
        // becomes ILLEGAL_PLACEMENT_ID.
        assertEquals(AdError.ILLEGAL_PLACEMENT_ID, load("unknown", MntAdType.NATIVE));
        // The banner placement exists with another type, which PlacementLoader turns into code 6.
        assertEquals(AdError.PLACEMENT_TYPE_ERROR, load("banner", MntAdType.NATIVE));
        // Asking for the same placement again within the interval is refused locally with code 4,
        // before any request.
        assertEquals(AdError.REQUEST_FREQUENTLY, load("banner", MntAdType.NATIVE));
        AdManager.init(this.app, "refused", null);
        // The refused key makes the server answer code 5; "native" has not been asked in this
        // test, so the interval check does not answer first.
        assertEquals(AdError.NO_APPKEY, load("native", MntAdType.NATIVE));
        this.server.stop();
        // With the server stopped, the request fails and PlacementLoader gives code 2; "rectangle"
        // is used because it is still free of the interval check.
        assertEquals(AdError.SERVER_ERROR, load("rectangle", MntAdType.Banner.MEDIUM_300X250));
    }
}

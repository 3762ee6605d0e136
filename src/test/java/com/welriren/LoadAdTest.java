/*
 * Checks AdManager.loadAd against offers.json on the local server. Two offers arrive as ExAd items
 * with their fields, and an empty offer list gives NO_OFFERS. A non-200 status inside the JSON
 * gives SERVER_ERROR, and a fresh saved response is reused while the server has no offers.
 */
package com.welriren;

import static org.junit.Assert.assertEquals;

import com.welriren.impl.ad.AdManager;

import org.junit.Test;

import java.util.List;

public class LoadAdTest extends SdkTestBase {

    @Test
    public void loadAdHandsOnTheServersOffers() throws Exception {
        init();
        Recorder recorder = new Recorder();
        AdManager.loadAd(recorder);
        await(size(recorder.calls, 1));
        List<?> ads = (List<?>) recorder.calls.get(0);
        assertEquals(2, ads.size());
        ExAd first = (ExAd) ads.get(0);
        assertEquals("extra-1", first.extra);
        assertEquals("First", first.ad.title);
        assertEquals("t-1", first.ad.tracking);
        // A delta of 0 demands the exact value.
        assertEquals(4.5, first.ad.rating, 0);
        assertEquals("com.example.second", ((ExAd) ads.get(1)).ad.appPackage);
    }

    @Test
    public void savedResponseAndErrors() throws Exception {
        init();
        Recorder recorder = new Recorder();
        writeOffers("{\"status\":200,\"expire\":0,\"offers\":[]}");
        AdManager.loadAd(recorder);
        await(size(recorder.calls, 1));
        // A status of 200 with an empty offers array maps to NO_OFFERS, not to a list.
        assertEquals(AdError.NO_OFFERS, recorder.calls.get(0));

        // Only the status inside the JSON becomes 500; the HTTP answer itself stays 200.
        writeOffers(this.offers.replace("\"status\":200", "\"status\":500").replace("\"expire\":600", "\"expire\":0"));
        AdManager.loadAd(recorder);
        await(size(recorder.calls, 2));
        assertEquals(AdError.SERVER_ERROR, recorder.calls.get(1));

        // A fresh response is saved; the next load answers from it while the server has none.
        writeOffers(this.offers);
        AdManager.loadAd(recorder);
        await(size(recorder.calls, 3));
        // The server now has no offers, yet the load answers with the two saved ones.
        writeOffers("{\"status\":200,\"expire\":600,\"offers\":[]}");
        AdManager.loadAd(recorder);
        // There is no await: the saved response is delivered during loadAd itself, so the fourth
        // call is present at once.
        assertEquals(2, ((List<?>) recorder.calls.get(3)).size());
    }
}

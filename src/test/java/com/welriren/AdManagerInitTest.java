/*
 * Checks AdManager.init: a good key is stored, the database file is created and receivers exist
 * for package changes, USER_PRESENT and connectivity. A blocked channel or an empty key shows a
 * toast and stores nothing, and ad loads then report NO_APPKEY, including after the app context is
 * cleared.
 */
package com.welriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.welriren.impl.Constants;
import com.welriren.impl.IntentActions;
import com.welriren.impl.ad.AdManager;
import com.welriren.impl.core.ConfigKeys;
import com.welriren.impl.core.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AdManagerInitTest extends SdkTestBase {

    @Test
    public void goodInitSavesKeyAndStartsServices() {
        init();
        assertEquals(KEY, PrefsHelper.getAppKey(this.app));
        assertTrue(this.app.getDatabasePath("welriren.db").exists());
        // The intent carries a package: data uri, so a receiver that filters on that scheme still
        // matches.
        assertTrue(shadowOf(this.app).hasReceiverForIntent(new Intent(IntentActions.ACTION_PACKAGE_CHANGED,
                Uri.parse("package:com.example.p"))));
        assertTrue(shadowOf(this.app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        assertTrue(shadowOf(this.app).hasReceiverForIntent(new Intent(IntentActions.ACTION_CONNECTIVITY)));
    }

    @Test
    public void checksStopInitAndLoads() {
        // This channel makes init stop with the blocked-channel toast instead of storing the key.
        AdManager.init(this.app, KEY, new MntAdConfig("a-Blocked-channel"));
        assertEquals(Constants.MSG_CHANNEL_BLOCKED, ShadowToast.getTextOfLatestToast());
        AdManager.init(this.app, "", null);
        assertEquals(Constants.MSG_EMPTY_APP_KEY, ShadowToast.getTextOfLatestToast());
        // Neither of the two refused inits stored a key.
        assertNull(PrefsHelper.getAppKey(this.app));

        this.metaData.putString(ConfigKeys.KEY_APP_KEY, "injected");
        AdManager.init(this.app, "injected", null);
        Recorder recorder = new Recorder();
        AdManager.loadAd(recorder);
        AdManager.loadBuildAd(new MntBuild(this.app, "banner", MntAdType.Banner.BANNER_320X50, recorder));
        init();
        AdManager.setAppContext(null);
        AdManager.loadAd(recorder);
        // All three errors are there without any wait, so each load is refused at once. The good
        // init in between does not rescue the last load once the app context has been cleared.
        assertEquals(Arrays.asList(AdError.NO_APPKEY, AdError.NO_APPKEY, AdError.NO_APPKEY), recorder.calls);
    }
}

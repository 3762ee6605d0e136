/*
 * Gives every test a fresh SDK and a served data folder. Before each test it clears the static
 * singletons and AdManager flags by reflection, copies the server resources into a temporary
 * folder and starts AdServer on a free port over it. It also points the host meta-data's server
 * url at that server, and the server is stopped after each test. The helpers init, writeOffers,
 * await, size and shows let tests start the SDK, change what the server returns and wait for
 * asynchronous callbacks while driving the main looper.
 */
package com.welriren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.welriren.impl.ad.AdManager;
import com.welriren.impl.connection.ConnectionMonitor;
import com.welriren.impl.core.ConfigKeys;
import com.welriren.impl.core.db.DatabaseManager;
import com.welriren.impl.core.store.ConfigStore;
import com.welriren.impl.network.NetworkMonitor;
import com.welriren.impl.track.db.EventStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AdServer;

/**
 * Each test gets a fresh SDK (static state reset), the ad-server stand-in on a copy of
 * src/test/resources/server, and the host meta-data pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The only key the server accepts; any other key gets refused answers.
     */
    static final String KEY = "app-key";

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    AdServer server;
    /**
     * The sample offers.json, as written for this test's server.
     */
    String offers;
    /**
     * Installed as the app's meta-data in startServer; tests may put more keys into it before they
     * call init.
     */
    final Bundle metaData = new Bundle();

    @Before
    public void startServer() throws Exception {
        // Static fields outlive a test, so without this reset these singletons would carry
        // contexts, open databases and state into the next test.
        for (Class<?> type : new Class<?>[] {ConnectionMonitor.class, NetworkMonitor.class, ConfigStore.class,
                DatabaseManager.class, EventStore.class}) {
            set(type, "instance", null);
        }
        set(AdManager.class, "initialized", false);
        set(AdManager.class, "appContext", null);
        this.app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"offers.json", "placements.properties", "banner.png"}) {
            Files.copy(getClass().getResourceAsStream("/server/" + name), new File(this.folder.getRoot(), name).toPath());
        }
        // Port 0 lets the system choose a free port; url() reports the port actually bound.
        this.server = new AdServer(0, this.folder.getRoot(), KEY);
        // Kept so that tests can build variants of the sample with replace.
        this.offers = new String(Files.readAllBytes(new File(this.folder.getRoot(), "offers.json").toPath()), "UTF-8");
        // Written back once, so that the sample's host is replaced with this server's url.
        writeOffers(this.offers);
        // The bundle object itself is installed, so puts made into metaData later, like the server
        // url below, are seen.
        shadowOf(this.app.getPackageManager()).getInternalMutablePackageInfo(this.app.getPackageName())
                .applicationInfo.metaData = this.metaData;
        this.metaData.putString(ConfigKeys.KEY_SERVER_URL, this.server.url());
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    void init() {
        AdManager.init(this.app, KEY, new MntAdConfig("store"));
    }

    void writeOffers(String json) throws Exception {
        Files.write(new File(this.folder.getRoot(), "offers.json").toPath(),
                json.replace("http://127.0.0.1:8080", this.server.url()).getBytes("UTF-8"));
    }

    /**
     * Only static fields are set, since null is passed as the target object.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until done, for five seconds at most.
     */
    static void await(Callable<Boolean> done) throws Exception {
        // 100 rounds of 50 ms give five seconds; when time runs out it returns without failing, so
        // callers assert after it.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            // Idling after each sleep runs whatever background work has posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Callable<Boolean> size(final List<?> list, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks for at least, not exactly, the size, so an extra callback does not make a
                // wait run the full five seconds.
                return list.size() >= size;
            }
        };
    }

    static Callable<Boolean> shows(final ImageView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Assumes the view's drawable is a BitmapDrawable; any other drawable type makes
                // the cast throw.
                return view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
            }
        };
    }

    /**
     * Keeps every callback it gets, in order.
     */
    static final class Recorder implements IListAdListener {

        /**
         * Load results are kept as they are given, errors as AdError values and view events as
         * strings such as "showed 1" carrying the ad id.
         */
        final List<Object> calls = new ArrayList<Object>();

        @Override
        public void onAdLoadFinish(Object obj) {
            this.calls.add(obj);
        }

        @Override
        public void onAdError(AdError code) {
            this.calls.add(code);
        }

        @Override
        public void onAdShowed(Ad ad) {
            this.calls.add("showed " + ad.id);
        }

        @Override
        public void onAdClicked(Ad ad) {
            this.calls.add("clicked " + ad.id);
        }

        @Override
        public void onAdShowed() {
            this.calls.add("showed");
        }

        @Override
        public void onAdClicked() {
            this.calls.add("clicked");
        }

        @Override
        public void onAdClosed() {
            this.calls.add("closed");
        }
    }
}

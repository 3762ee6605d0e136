/*
 * Sends package-change broadcasts through the app and checks what the SDK records: a row in the
 * events table with a user id, and a report to the local server as "package:1". When the active
 * network is down, the channel is marked in the preferences instead. It is reported once a
 * connectivity broadcast arrives with the network up, and that clears the mark.
 */
package com.welriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.welriren.impl.IntentActions;
import com.welriren.impl.core.PrefsHelper;
import com.welriren.impl.core.db.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class BroadcastTest extends SdkTestBase {

    private static final String PACKAGE = "com.example.p";

    private void sendPackageChanged() {
        this.app.sendBroadcast(new Intent(IntentActions.ACTION_PACKAGE_CHANGED, Uri.parse("package:" + PACKAGE)));
        // Broadcasts are delivered on the main looper, which must be idled for the receiver to run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows() {
        // Only rows that carry a user id are counted.
        Cursor cursor = DatabaseManager.getInstance(this.app).init().rawQuery(
                "SELECT channel FROM events WHERE channel = ? AND user_id IS NOT NULL", new String[] {PACKAGE});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void packageBroadcastIsRecordedAndReported() throws Exception {
        init();
        sendPackageChanged();
        await(size(this.server.events, 1));
        // ":1" is the type query value of the event request, as AdServer records it.
        assertEquals(PACKAGE + ":1", this.server.events.get(0));
        assertEquals(1, rows());

        sendPackageChanged();
        // The same package sent again leaves the count at one.
        assertEquals(1, rows());
    }

    @Test
    public void packageIsMarkedOffLineAndReportedOnConnect() throws Exception {
        // A Wi-Fi network in the DISCONNECTED state becomes the active one, so the SDK sees no
        // connection when the broadcast arrives.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, false);
        // Gives the NetworkInfo the type name WIFI, which getTypeName returns.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        init();
        sendPackageChanged();
        Callable<Boolean> marked = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored channel status's enabled flag is the mark: true while a report waits,
                // false once it has been sent.
                return PrefsHelper.getChannelStatus(BroadcastTest.this.app, PACKAGE).enabled;
            }
        };
        await(marked);
        assertTrue(marked.call());
        // Nothing reaches the server while the network is down.
        assertTrue(this.server.events.isEmpty());

        // Bringing the same NetworkInfo up and then sending the connectivity broadcast is what
        // releases the waiting report; await idles the looper for its delivery.
        shadowOf(wifi).setConnectionStatus(true);
        this.app.sendBroadcast(new Intent(IntentActions.ACTION_CONNECTIVITY));
        await(size(this.server.events, 1));
        assertEquals(PACKAGE + ":1", this.server.events.get(0));
        assertFalse(marked.call());
    }
}

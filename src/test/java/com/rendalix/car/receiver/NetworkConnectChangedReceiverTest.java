/*
 * Sends the system's connectivity-change broadcast twice and checks that each delivery posts a
 * NetworkChangeEvent with the current state. The first uses Robolectric's default active network,
 * which reports connected. Between the broadcasts, the shadow ConnectivityManager's active network
 * is replaced with a disconnected Wi-Fi network, so the events must read true and then false.
 */
package com.rendalix.car.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.rendalix.car.AppTestBase;
import com.rendalix.car.common.network.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Entry I2: the system's CONNECTIVITY_CHANGE broadcast reaches NetworkConnectChangedReceiver through the manifest. */
public class NetworkConnectChangedReceiverTest extends AppTestBase {

    public static class States {
        /**
         * Holds the isConnected values in the order they were posted.
         */
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void on(NetworkChangeEvent e) {
            seen.add(e.isConnected);
        }
    }

    @Test
    public void connectivityChangePostsTheCurrentState() {
        Application app = RuntimeEnvironment.getApplication();
        States states = new States();
        // Registered only for this test and unregistered in finally, so the events of other tests
        // can't reach it.
        EventBus.getDefault().register(states);
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // From here on, the active network is a disconnected Wi-Fi network, so the next
            // broadcast must report false.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(java.util.Arrays.asList(true, false), states.seen);
        } finally {
            EventBus.getDefault().unregister(states);
        }
    }
}

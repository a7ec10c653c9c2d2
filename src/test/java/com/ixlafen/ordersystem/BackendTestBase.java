package com.ixlafen.ordersystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.net.URL;

import backend.RestBackend;

/**
 * Runs the app against the backend stand-in, started on the address that HwlRestApi.HOST_ADDRESS
 * names. The app's AsyncTasks run on the test's thread; their results wait on the main looper
 * until idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    RestBackend backend;

    @Before
    public void startBackend() throws Exception {
        URL host = new URL(HwlRestApi.HOST_ADDRESS);
        backend = new RestBackend(new InetSocketAddress(host.getHost(), host.getPort()));
        backend.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The API base outlives a test: begin each on the default one, as a fresh start does.
        HwlRestApi.BASE_URI = RestBackend.BASES[0];
        HwlRestApi.updateURI();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A product order of the default API base, as the backend holds it now. */
    JsonObject backendOrder(int productOrderId) {
        for (JsonElement order : backend.productOrders(RestBackend.BASES[0])) {
            if (order.getAsJsonObject().get("product_order_id").getAsInt() == productOrderId) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

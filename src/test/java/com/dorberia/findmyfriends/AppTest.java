package com.dorberia.findmyfriends;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.FindMyFriendServer;

/** Base of the tests: a fresh stub server per test, the app pointed at it, and waits for AsyncTasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** What a screen shows when a request to the server fails. */
    static final String ERROR = "Error occurred, please try again";
    protected FindMyFriendServer server;

    @Before
    public void startServer() throws Exception {
        server = FindMyFriendServer.start(0);
        network(true);
    }

    /** Points the app at the stub server, or at a port where nothing listens, as when the network is down. */
    public void network(boolean up) {
        System.setProperty("findmyfriend.server", "http://127.0.0.1:" + (up ? server.port() : 1));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("findmyfriend.server");
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The text of the latest MyToast1. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_custom)).getText().toString();
    }
}

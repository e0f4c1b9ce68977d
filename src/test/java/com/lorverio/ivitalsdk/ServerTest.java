package com.lorverio.ivitalsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorverio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Base of the iVital tests that run against the replacement server: the server on a free port, the app's addresses pointed at it, the phone around the app. */
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(0);
        Application.useServer(server.url());
        SensorDevice.setUpPhone();
        // the user allowed the files and the Bluetooth scan and link that the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void stopServer() {
        HomeJobsTest.closeDashboards();
        server.stop();
    }

    /** The next screen the activity starts (permission requests skipped), waiting for background tasks. */
    protected static Intent nextScreen(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            while (next[0] != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction())) next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the main looper (and its clock) until the condition holds: background tasks finish on real threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }
}

package com.lorverio.babycare.Login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.stubserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** One replacement server for the babycare tests of this JVM, and waiting for the app's background work. */
public class Server {
    public static StubServer server;

    /** Starts the server once and points the app at it, as the start does with -Dlorverio.server. */
    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            server = new StubServer().start(0);
        }
        System.setProperty("lorverio.server", server.url());
        Constant.useServer(server.url());
        return server;
    }

    /** Runs the main looper (moving its clock) while background tasks answer, until done or 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}

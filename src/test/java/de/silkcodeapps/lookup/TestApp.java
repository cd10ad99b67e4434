/*
 * The application class for Robolectric tests. Before App.onCreate runs, it swaps in WorkManager's
 * test instance, so enqueued work runs on the calling thread, and it starts the test NewsServer
 * once per JVM. Tests then wait for results that come from the background executors and are
 * applied on the main thread, using await. They record the news sync's updates with listen.
 */
package de.silkcodeapps.lookup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import de.silkcodeapps.Gentner.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.NewsServer;

/**
 * The application in tests (robolectric.properties): App, started once WorkManager's test instance
 * (work runs at once) and the stand-in server from stubs/ on news_server_url's port are up.
 */
public class TestApp extends App {
    /**
     * Static, so it lasts across the new application that Robolectric creates for each test, and
     * the server is started only once.
     */
    private static boolean serverStarted;

    @Override
    public void onCreate() {
        // Closes the previous test's work database before a new test WorkManager is set up.
        WorkManagerTestInitHelper.closeWorkDatabase();
        WorkManagerTestInitHelper.initializeTestWorkManager(this,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        if (!serverStarted) {
            try {
                // The port is taken from news_server_url, so the server listens where the app
                // sends its requests. The feed path is relative to the working folder.
                NewsServer.start(Uri.parse(getString(R.string.news_server_url)).getPort(), Path.of("stubs/feed.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            serverStarted = true;
        }
        // Runs last, so App's scheduling uses the test WorkManager and finds the server already
        // running.
        super.onCreate();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs the posts made by the background executors, and the
            // sleep gives those threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * From now on, records isPostSync of each update that the news sync's listeners hear.
     */
    public static List<Boolean> listen() {
        List<Boolean> heard = new ArrayList<>();
        // ArrayList.add returns true, so the listener returns false and stays registered.
        getNewsSync().addListener((news, isPostSync) -> !heard.add(isPostSync));
        return heard;
    }
}

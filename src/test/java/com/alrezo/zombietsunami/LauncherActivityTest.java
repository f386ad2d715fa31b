/*
 * Tests LauncherActivity under Robolectric against a local HTTP server that answers with the
 * status and body each test sets before launching. The AsyncTask executor is replaced so that the
 * download is captured rather than run. Each test then runs it and steps the main looper to reach
 * the result and the delayed start of MainActivity. The static config fields are reset before each
 * test because the activity overwrites them.
 */
package com.alrezo.zombietsunami;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private Runnable task;
    private HttpServer server;
    private int status;
    private String body;

    @Before
    public void setUp() throws Exception {
        LauncherActivity._BANNER = "b0";
        LauncherActivity._INTERSITIAL = "i0";
        LauncherActivity.isGoogle = true;
        // Listens on the port of the activity's API URL so its requests get these canned replies.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(DownloadFileFromURL.APIURI).getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, 0);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        // Stores each submitted runnable without running it, so a later submission replaces task.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> task = runnable);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private LauncherActivity launch(int status, String body) {
        this.status = status;
        this.body = body;
        return Robolectric.setupActivity(LauncherActivity.class);
    }

    /**
     * Runs the captured download and its posted result, then advances the clock by ms to reach
     * delayed posts.
     */
    private void download(long ms) {
        task.run();
        ShadowLooper.runMainLooperOneTask();
        ShadowLooper.idleMainLooper(ms);
    }

    private String fields() {
        return LauncherActivity._BANNER + " " + LauncherActivity._INTERSITIAL + " " + LauncherActivity.isGoogle;
    }

    @Test
    public void startShowsLoadingFillsConfigThenOpensMainActivityAfter3Seconds() {
        LauncherActivity activity = launch(200, "{\"banner\":\"ban\",\n\"interstitial\":\"int\",\"isgoogle\":false}");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        // At 2999 ms the dialog is gone but the 3000 ms delay has not elapsed.
        download(2999);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("ban int false", fields());
    }

    @Test
    public void recreatingDuringDownloadOpensMainActivityOnce() {
        LauncherActivity activity = launch(200, "{}");
        Runnable first = task;
        activity.recreate();
        ShadowLooper.idleMainLooper();
        // Both downloads run, yet only one MainActivity start may follow.
        first.run();
        download(3000);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedOrPartialConfigKeepsTheFields() {
        launch(404, "{\"banner\":\"ban\"}");
        download(3000);
        assertEquals("b0 i0 true", fields());
        // With interstitial missing, only banner may change; isGoogle stays true.
        launch(200, "{\"banner\":\"ban\",\"isgoogle\":false}");
        download(3000);
        assertEquals("ban i0 true", fields());
    }
}

package com.alrezo.zombietsunami;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String CONFIG = "{\"banner\":\"ban\",\n\"interstitial\":\"int\",\"isgoogle\":false}";
    private Runnable task;
    private HttpServer server;
    private int status;
    private String body;

    @Before
    public void setUp() throws Exception {
        LauncherActivity._BANNER = "b0";
        LauncherActivity._INTERSITIAL = "i0";
        LauncherActivity.isGoogle = true;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(DownloadFileFromURL.APIURI).getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, 0);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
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

    private void download(long ms) {
        task.run();
        shadowOf(getMainLooper()).runOneTask();
        shadowOf(getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private String fields() {
        return LauncherActivity._BANNER + " " + LauncherActivity._INTERSITIAL + " " + LauncherActivity.isGoogle;
    }

    @Test
    public void startShowsLoadingThenOpensMainActivityAfter3Seconds() {
        LauncherActivity activity = launch(200, "{}");
        assertNotNull(shadowOf(activity).getContentView());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        download(2999);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configFillsTheFields() {
        launch(200, CONFIG);
        download(3000);
        assertEquals("ban int false", fields());
    }

    @Test
    public void failedOrPartialConfigKeepsTheFields() {
        launch(404, CONFIG);
        download(3000);
        launch(200, "not json");
        download(3000);
        assertEquals("b0 i0 true", fields());
        launch(200, "{\"banner\":\"ban\",\"isgoogle\":false}");
        download(3000);
        assertEquals("ban i0 true", fields());
    }
}

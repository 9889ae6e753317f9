/*
 * Robolectric tests of the our-apps list against a local HTTP server. setUp sends AsyncTask work
 * to a PausedExecutorService, so the test decides when the network call runs: runAll does the
 * background part, and idling the main looper delivers the result. One test starts the apps server
 * and checks the loading row, the bound rows and a row click. The other checks ApiServer's error
 * codes with nothing listening, then with a server that answers HTML. tearDown stops any server so
 * the port is free for the next test.
 */
package ua.selvevel.qibla.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import appsserver.AppsServer;
import ua.selvevel.qibla.R;
import ua.selvevel.qibla.util.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityOurAppsTest {

    private HttpServer server;
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // Must be in place before any activity starts an AsyncTask, or the task would run on the
        // default executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        // server stays null in a test that never creates one.
        if (server != null)
            server.stop(0);
    }

    /** The server's apps for Android, less this one, with a loading row until they come. */
    @Test
    public void listsTheServersAppsAndOpensOne() throws IOException {
        server = AppsServer.start(AppsServer.PORT, AppsServer.DATA);
        ActivityOurApps ourApps = Robolectric.setupActivity(ActivityOurApps.class);
        RecyclerView list = ourApps.findViewById(R.id.OUR_APPS);
        // Before the background task runs, the adapter holds a single loading row, of view type 1.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(0));

        // Runs the queued request; its result reaches the adapter only once the main looper is
        // idled.
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Tasbih Counter", ((TextView) row.findViewById(R.id.ITEM_TITLE)).getText().toString());
        assertEquals("A counter for dhikr.", ((TextView) row.findViewById(R.id.ITEM_DESCRIPTION)).getText().toString());
        // The rating is compared as a float within 0.001.
        assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.ITEM_RATING)).getRating(), 0.001f);
        assertEquals("Prayer Times", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_TITLE)).getText().toString());

        row.performClick();
        Intent open = shadowOf(ourApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=ua.selvevel.tasbih"), open.getData());
        // A tap also logs an "Answers" event naming the app.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.contains("Tasbih Counter"));
    }

    @Test
    public void failuresOpenTheDeveloperPageAndClose() throws IOException {
        // nothing listening: no connection
        assertEquals(-1, new ApiServer(RuntimeEnvironment.getApplication()).getRecommendedApps().getResponse());
        // With no server, the activity finishes and opens the developer page in the store.
        ActivityOurApps ourApps = Robolectric.setupActivity(ActivityOurApps.class);
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertTrue(ourApps.isFinishing());
        assertEquals(Uri.parse("market://developer?id=exampledev"), shadowOf(ourApps).getNextStartedActivity().getData());

        // the server fails, or answers what is not the list, while the network test answers
        AtomicInteger appsStatus = new AtomicInteger(500);
        // Uses the apps server's port, so ApiServer reaches this server instead.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", AppsServer.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>".getBytes();
            // "/test" always answers 200, so the network check passes; every other path gets
            // appsStatus.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/test") ? 200 : appsStatus.get(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // A 500 status gives -2.
        assertEquals(-2, new ApiServer(RuntimeEnvironment.getApplication()).getRecommendedApps().getResponse());
        appsStatus.set(200);
        // A 200 whose body is not the expected list also gives -2, so -2 covers both a failed
        // status and an unreadable body while the network check passes.
        assertEquals(-2, new ApiServer(RuntimeEnvironment.getApplication()).getRecommendedApps().getResponse());
    }
}

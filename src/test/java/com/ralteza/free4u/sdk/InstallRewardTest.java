/*
 * Robolectric tests that drive the SDK's install-referrer handling and task reporting against a
 * local HTTP server. setUp starts a loopback server, points Config.URL_CALLBACK_APP at it, runs
 * AsyncTask work inline and fixes the device id, so each broadcast or report finishes
 * synchronously and its request lands in received. The handler answers with the current reply and
 * status fields, which tests change between calls to steer the outcome. Report callbacks append
 * their error flag to hasErrors in call order.
 */
package com.ralteza.free4u.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** An install referrer from the reward wall is stored and reported to its server. */
@RunWith(RobolectricTestRunner.class)
public class InstallRewardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("com.ralteza.free4u.sdk", Context.MODE_PRIVATE);
    private HttpServer server;
    private String reply = "OK";
    private int status = 200;
    /**
     * Request URIs in arrival order, kept as Uri so tests can read single query parameters.
     */
    private final List<Uri> received = new ArrayList<Uri>();
    private final List<Boolean> hasErrors = new ArrayList<Boolean>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // reply and status are read when each request arrives, so a change made between two
        // reports applies to the next request only.
        server.createContext("/callback_app", exchange -> {
            received.add(Uri.parse(exchange.getRequestURI().toString()));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Config.URL_CALLBACK_APP = "http://127.0.0.1:" + server.getAddress().getPort() + "/callback_app";
        // Running AsyncTask background work on the calling thread makes the HTTP request complete
        // before the SDK call returns; the posted result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reports are expected to carry this value as device_id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void installReferrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper runs the broadcast receiver and any results it posts before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The whole query string is URL-encoded once, so the receiver must decode it before reading
     * fields.
     */
    private static String referrer(String from, String userId, String taskId, String sig) throws Exception {
        return URLEncoder.encode("from=" + from + "&user_id=" + userId + "&task_id=" + taskId + "&sig=" + sig, "UTF-8");
    }

    /**
     * The signature hashes a fixed prefix, then task id, then user id; signing with another task
     * id, as the next test does with t4, gives a mismatch.
     */
    private static String sig(String userId, String taskId) {
        return Util.md5FromApps("koocellfree4u" + taskId + userId);
    }

    @Test
    public void signedReferrerStoresUserAndReportsTask() throws Exception {
        installReferrer(referrer("ralteza", "u7", "t3", sig("u7", "t3")));
        assertEquals("u7", pref.getString("user_id", null));
        assertEquals(1, received.size());
        Uri report = received.get(0);
        assertEquals("device-1", report.getQueryParameter("device_id"));
        assertEquals("com.dorrara.adventureApe", report.getQueryParameter("app_id"));
        assertEquals("android", report.getQueryParameter("platform"));
        assertEquals("u7", report.getQueryParameter("user_id"));
        assertEquals("t3", report.getQueryParameter("task_id"));
        String time = report.getQueryParameter("time");
        // time must be epoch milliseconds within one minute of now, and the same string feeds the
        // signature check below.
        assertTrue(Math.abs(Long.parseLong(time) - System.currentTimeMillis()) < 60000);
        assertEquals(Util.generateSig("android", "u7", time, "device-1", "t3", "com.dorrara.adventureApe"),
                report.getQueryParameter("sig"));
    }

    @Test
    public void onlyReferrerWithRightSigAndSourceCounts() throws Exception {
        // Wrong signature, then right signature but a different from value; neither may store the
        // user or send a report.
        installReferrer(referrer("ralteza", "u7", "t3", sig("u7", "t4")));
        installReferrer(referrer("elsewhere", "u7", "t3", sig("u7", "t3")));
        assertNull(pref.getString("user_id", null));
        assertTrue(received.isEmpty());

        // Encoding the referrer a second time is still accepted, so the receiver copes with an
        // extra layer of encoding.
        installReferrer(URLEncoder.encode(referrer("ralteza", "u8", "t5", sig("u8", "t5")), "UTF-8"));
        assertEquals("u8", pref.getString("user_id", null));
        assertEquals("t5", received.get(0).getQueryParameter("task_id"));
    }

    private final Free4u.ReportCallback callback = new Free4u.ReportCallback() {
        @Override
        public void onComplete(boolean hasError) {
            hasErrors.add(hasError);
        }
    };

    @Test
    public void reportHasErrorUnlessServerSaysOk() {
        // commit writes synchronously, so the stored user id is in place before the first report
        // reads it.
        pref.edit().putString("user_id", "u7").commit();
        Free4u.reportFinishTask(app, "t3", callback);
        reply = "FAIL";
        Free4u.reportFinishTask(app, "t3", callback);
        reply = "";
        status = 204;
        Free4u.reportFinishTask(app, "t3", callback);
        // The three requests already ran inline; idling delivers their three queued callbacks in
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, received.size());
        assertFalse(hasErrors.get(0));
        assertTrue(hasErrors.get(1));
        // Body "OK" with 200 gave no error, while body "FAIL" and an empty 204 reply were both
        // errors.
        assertTrue(hasErrors.get(2));
    }

    @Test
    public void responseReadsErrorCodeAndData() {
        // error_code 0 means no error and exposes data; a nonzero code hides data, and null or
        // non-JSON text counts as an error.
        Response ok = new Response("{\"error_code\":0,\"data\":\"42 coins\"}");
        assertFalse(ok.hasError());
        assertEquals("42 coins", ok.getData());
        Response failed = new Response("{\"error_code\":3,\"data\":\"ignored\"}");
        assertTrue(failed.hasError());
        assertNull(failed.getData());
        assertTrue(new Response(null).hasError());
        assertTrue(new Response("<html>").hasError());
    }
}

/*
 * Tests the payment dialog against a real loopback HTTP server that stands for the verify
 * endpoint. The server records each raw query and answers with whatever reply holds at the time.
 * Background work runs inline, so only the main looper needs idling. The callback collects
 * completions and counts cancels. The tests cover the loaded URL, completion by redirect, cancel
 * by back key and close button, and completion after a verified transaction. They also check that
 * a badly signed reply pays nothing, and that a page from another origin triggers no verify
 * request.
 */
package com.dorrara.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrara.adventureApe.AdventureApe;
import com.dorrara.adventureApe.DorraraSDKApplication;
import com.dorrara.android.Dorrara;
import com.dorrara.android.Util;
import com.dorrara.android.tool.CloseButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The payment dialog reports a payment from its completion page or a verified transaction, and a cancel. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {
    private Dorrara dorrara;
    private HttpServer server;
    private String base;
    private String reply;
    /**
     * The raw, undecoded query of each verify request, in arrival order.
     */
    private final List<String> verifyQueries = new ArrayList<String>();
    private final List<Bundle> completed = new ArrayList<Bundle>();
    private int cancels;

    private final Payment.Callback callback = new Payment.Callback() {
        @Override
        public void onComplete(Bundle values) {
            completed.add(values);
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Launching the game first creates the static Dorrara object the dialog needs.
        Robolectric.buildActivity(AdventureApe.class).setup();
        dorrara = DorraraSDKApplication.getStaticDorraraObj();
        // Port 0 lets the system pick a free port, and backlog 0 keeps the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The dialog calls base + Payment.mVerify, so this context must match that path.
        server.createContext("/" + Payment.mVerify, exchange -> {
            verifyQueries.add(exchange.getRequestURI().getRawQuery());
            // The reply is read per request, so each test sets it before triggering a verify.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // base ends with '/', so the action and the paths can be appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Runs each AsyncTask's background work at once on the calling thread; the posted result
        // still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, freeing the port for the next test.
        server.stop(0);
    }

    private WebViewDialog open(Bundle params) {
        // The second argument is the snid value that later shows up in the signed verify request.
        WebViewDialog dialog = new WebViewDialog(dorrara, "snid-9", base, "pay", params, callback);
        dialog.show();
        return dialog;
    }

    private static WebView webView(WebViewDialog dialog) {
        // The dialog gives its WebView the id 1234.
        return dialog.findViewById(1234);
    }

    private static Bundle params(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        return params;
    }

    @Test
    public void loadsActionAndReportsCompletionPage() {
        assertEquals(base + "pay?item=coins", shadowOf(webView(open(params("item", "coins")))).getLastLoadedUrl());
        WebViewDialog dialog = open(params("appUniqueName", "ape"));
        WebView page = webView(dialog);
        // A given appUniqueName adds its value as a path segment before the action, and it also
        // stays in the query.
        assertEquals(base + "ape/pay?appUniqueName=ape", shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true means the dialog handled the completion URL itself. The URL's query
        // parameters become the reported values, with callback_type set to normal.
        assertTrue(client.shouldOverrideUrlLoading(page, base + Payment.mComplete + "?orderId=7&status=paid"));
        assertEquals(1, completed.size());
        assertEquals("7", completed.get(0).getString("orderId"));
        assertEquals("paid", completed.get(0).getString("status"));
        assertEquals(Payment.CallBackType_Normal, completed.get(0).getString("callback_type"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnFirstPageAndCloseButtonCancel() {
        WebViewDialog dialog = open(params("item", "coins"));
        // A back key on the first page counts as a cancel.
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, cancels);

        dialog = open(params("item", "coins"));
        ViewGroup content = (ViewGroup) webView(dialog).getParent().getParent();
        // The close button is the second child of the web view's grandparent layout.
        CloseButton close = (CloseButton) content.getChildAt(1);
        close.performClick();
        assertEquals(2, cancels);
        assertFalse(dialog.isShowing());
        assertTrue(completed.isEmpty());
    }

    private void askTransaction(WebViewDialog dialog, String pageUrl) {
        WebView page = webView(dialog);
        // onPageStarted tells the dialog which page is showing; its origin decides whether a
        // verify request is sent.
        shadowOf(page).getWebViewClient().onPageStarted(page, pageUrl, null);
        ((WebViewDialog.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).getTransactionInfo("tx-1");
        // Runs the posted completion of the verify request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifiedTransactionCompletesWithSignedReply() {
        Bundle answer = params("error", "false");
        answer.putString("transactionId", "tx-1");
        // The server's answer is signed with the app's own secret, so the dialog accepts it.
        reply = Util.generateSignedRequest(answer, dorrara.getSecretKey());
        WebViewDialog dialog = open(params("item", "coins"));
        askTransaction(dialog, base + "pay?item=coins");

        assertEquals(1, verifyQueries.size());
        // Putting base in front turns the raw query into a full URL that parseUrl can read.
        Bundle sent = Util.parseUrl(base + "?" + verifyQueries.get(0));
        assertEquals(dorrara.getAppId(), sent.getString("appId"));
        Bundle signed = Util.decodeSignedRequest(sent.getString("signedRequest"), dorrara.getSecretKey());
        assertEquals("tx-1", signed.getString("transactionId"));
        assertEquals("snid-9", signed.getString("snid"));
        // decodeSignedRequest sets "error" only on failure, so null here means the signature held.
        assertNull(signed.getString("error"));

        assertEquals(1, completed.size());
        assertEquals(Payment.CallBackType_Checking, completed.get(0).getString("callback_type"));
        // The whole signed reply is handed to the caller as payment_sig.
        assertEquals(reply, completed.get(0).getString("payment_sig"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unverifiedReplyAndOffOriginPagePayNothing() {
        // A reply signed under another secret fails the check: the request is sent, but nothing
        // completes.
        reply = Util.generateSignedRequest(params("error", "false"), "another secret");
        WebViewDialog dialog = open(params("item", "coins"));
        askTransaction(dialog, base + "pay?item=coins");
        assertEquals(1, verifyQueries.size());

        reply = Util.generateSignedRequest(params("error", "false"), dorrara.getSecretKey());
        // Port 1 gives a different origin than the server's, so no verify request goes out, even
        // with a correctly signed reply.
        askTransaction(dialog, "http://127.0.0.1:1/pay?item=coins");
        assertEquals(1, verifyQueries.size());
        assertTrue(completed.isEmpty());
        // Neither case closes the dialog.
        assertTrue(dialog.isShowing());
    }
}

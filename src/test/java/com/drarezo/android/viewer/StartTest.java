/*
 * Tests how ViewerActivity starts: it fetches the brand's configuration over HTTP, applies it, and
 * shows dialogs when that fails. Most tests use ViewerRun.start(configuration), which writes
 * m/demo.json or m/demo.html for BrandServer to serve. Others use startAgainst, which puts their
 * own HttpServer with a fixed handler on the same loopback port 80 and starts with no BrandServer.
 * That lets a test script a status, header or dropped connection. stopFailing closes that server
 * after each test. Several tests follow the installation key from the ik cookie, which the app
 * only uses on a later start, made here with resumeAfterPause.
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.drarezo.android.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class StartTest extends ViewerRun {
    /**
     * The base text of the not-available dialog; with a known key, a blank line and the key follow
     * it.
     */
    private static final String NOT_AVAILABLE = "Viewer is not available at the moment. Please try again later.";

    /**
     * Set only by startAgainst. It holds port 80 until stopFailing stops it, so the next test can
     * bind that port again.
     */
    private HttpServer failing;

    /** Starts the app against a server that answers every request with the handler. */
    private void startAgainst(HttpHandler handler) throws Exception {
        // Binds the same loopback port 80 as BrandServer, so this must not run in a test that also
        // calls start(configuration).
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        failing.createContext("/", handler);
        failing.start();
        start();
    }

    @After
    public void stopFailing() {
        if (failing != null) {
            failing.stop(0);
        }
    }

    @Test
    public void startOpensTheIndexWithTheConfigurationApplied() throws Exception {
        // The overlay documents must exist before the start, because the app fetches them while it
        // starts.
        serve("m/loading.html", "<p>Loading</p>");
        serve("m/alert.html", "<p>Alert</p>");
        serve("m/menu.html", "<p>Menu</p>");
        // clearCache is given as the string "true", not a JSON boolean, and the app still clears
        // the WebView's cache.
        start("{\"indexUri\": \"/m/home.html\", \"loadingUri\": \"/m/loading.html\", \"alertUri\": \"/m/alert.html\","
                + " \"menuUri\": \"/m/menu.html\", \"isRotatable\": true, \"orientation\": \"Landscape\", \"clearCache\": \"true\","
                + " \"cookieList\": {\"brand\": \"brandKey\"}}");

        assertEquals("http://localhost/m/home.html", webView().getUrl());
        assertNotNull(jai());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(shadowOf(webView()).wasClearCacheCalled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());

        int[] overlays = { R.id.loading_view, R.id.alert_view, R.id.menu_view };
        String[] documents = { "loading", "alert", "menu" };

        // Each overlay is a WebView whose document was fetched and loaded as data, with the
        // document's own URL as its base.
        for (int i = 0; i < overlays.length; i++) {
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) activity.findViewById(overlays[i])).getLastLoadDataWithBaseURL();
            assertEquals("http://localhost/m/" + documents[i] + ".html", loaded.baseUrl);
            // Strips the paragraph tags, so "<p>Loading</p>" becomes "Loading" and then "loading"
            // for the compare.
            assertEquals(documents[i], loaded.data.replaceAll("<p>(\\w+)</p>", "$1").toLowerCase());
        }
    }

    @Test
    public void theDefaultIndexAndNativeOverlaysNeedNoDocuments() throws Exception {
        // An empty configuration leaves every default in place: the index page, no fixed
        // orientation, a native loading overlay, and no alert or menu view.
        start("{}");

        assertEquals("http://localhost/m/index.jsf", webView().getUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.loading_view) instanceof com.drarezo.android.view.OverlayLayout);
        assertNull(activity.findViewById(R.id.alert_view));
        assertNull(activity.findViewById(R.id.menu_view));
    }

    @Test
    public void aNonJsonAnswerIsShownAsTheDocument() throws Exception {
        // The body is not JSON, so it is written to m/demo.html and served as text/html for
        // /m/demo. The app shows it as the page, based at that URL.
        start("<p>Welcome</p>");

        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView()).getLastLoadDataWithBaseURL();
        assertEquals("http://localhost/m/demo", loaded.baseUrl);
        assertEquals("<p>Welcome</p>", loaded.data);
        assertEquals("text/html", loaded.mimeType);
    }

    @Test
    public void noConnectivityShowsTheErrorAndCloseEndsTheApp() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The activity controller is built but not yet set up, so the device can lose its network
        // before the start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();

        assertEquals("No network connection is available.", dialogText());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingConfigurationShowsNotAvailableWithTheInstallationKey() throws Exception {
        start("<p>Welcome</p>");
        // BrandServer sets the ik cookie on the first request that lacks one; its key is letters
        // and digits only, so \w+ matches all of it.
        Matcher ik = Pattern.compile("ik=(\\w+)").matcher(CookieManager.getInstance().getCookie("http://localhost"));
        assertTrue(ik.find());

        // Without a configuration, the next resume starts again, now with the key
        new File(brand.getRoot(), "m/demo.html").delete();
        // The deleted file makes /m/demo answer 404. The start that the resume makes fails, and
        // this time the app knows the key.
        resumeAfterPause();
        assertEquals(NOT_AVAILABLE + "\n\nInstallation key: " + ik.group(1), dialogText());
    }

    @Test
    public void aJsonAnswerWithACharsetIsReadAsTheConfiguration() throws Exception {
        startAgainst(exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // Declares exactly the 2 bytes of "{}". Reaching the default index shows that the
            // charset parameter did not stop the app from reading the body as JSON.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
        });

        assertEquals("http://localhost/m/index.jsf", webView().getUrl());
    }

    @Test
    public void aKeyWithEqualsSignsIsReadWhole() throws Exception {
        startAgainst(exchange -> {
            // The key ends in '=' signs, so reading the cookie must not cut the value at the first
            // '='.
            exchange.getResponseHeaders().add("Set-Cookie", "ik=a1b2==; Path=/");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // The key from the first answer is only used by a later start, so the dialog to check is
        // the one from the resume.
        resumeAfterPause();

        assertEquals(NOT_AVAILABLE + "\n\nInstallation key: a1b2==", dialogText());
    }

    @Test
    public void aConfigurationThatIsNotAnsweredShowsNotAvailable() throws Exception {
        // The connection closes with no status line at all, which gives the plain not-available
        // text with no key.
        startAgainst(exchange -> exchange.close());

        assertEquals(NOT_AVAILABLE, dialogText());
    }

    @Test
    public void aFailingStatusShowsItsReason() throws Exception {
        startAgainst(exchange -> {
            // A 500 has no body here; the dialog shows the status's standard reason phrase.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });

        assertEquals("Internal Server Error", dialogText());
    }

    @Test
    public void aConfigurationMovedOffTheHostShowsTheRedirectAndDetailsOpensIt() throws Exception {
        startAgainst(exchange -> {
            // A redirect to another host is not followed. The dialog offers the Location, and
            // Details opens it in another app and finishes the viewer.
            exchange.getResponseHeaders().add("Location", "http://elsewhere.example/m/demo");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });

        assertEquals("Viewer has moved to another address. Choose Details to open it.", dialogText());
        click(AlertDialog.BUTTON_POSITIVE);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://elsewhere.example/m/demo"), opened.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageLinkOffTheHostShowsTheRedirectAndCloseEndsTheApp() throws Exception {
        start("{}");

        // True means the app handles the link itself. The dialog it posts appears only after the
        // main looper runs.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://elsewhere.example/"));
        idle();
        assertEquals("Viewer has moved to another address. Choose Details to open it.", dialogText());
        // Close starts nothing and still finishes the activity.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServersCookiesAndKeyReachTheApp() throws Exception {
        start("<p>Welcome</p>");
        String cookies = CookieManager.getInstance().getCookie("http://localhost");
        Matcher ik = Pattern.compile("ik=(\\w+)").matcher(cookies);

        assertTrue(ik.find());
        assertTrue(cookies.contains("cvc=true"));
        // Besides the key, the app sets its own cookies: cvc=true and a user-agent cookie naming
        // the viewer.
        assertTrue(cookies.contains("Drarezo-User-Agent=Drarezo-Viewer-Android/1.1 (P| mod:"));
        // The first start had no key when it sent its request, so the interface has none to give
        // yet.
        assertNull(jai().getInstallationKey());

        // Without a configuration, the next resume starts again
        resumeAfterPause();
        assertEquals(ik.group(1), jai().getInstallationKey());
    }
}

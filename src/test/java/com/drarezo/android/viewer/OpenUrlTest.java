/*
 * Tests openUrl and link handling, which pass URLs to other apps as intents; the tests read each
 * intent back with getNextStartedActivity. When a callback name is given, the page hears the
 * outcome as a javascript: call with a code and a message: 31 opened, 32 empty, 33 no scheme, 34
 * no app found. A fresh viewer starts before each test.
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OpenUrlTest extends ViewerRun {

    @Before
    public void startApp() throws Exception {
        start("{}");
    }

    private Intent opened() {
        // Returns null when nothing was started, which the refusal tests rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aWebUrlIsViewedInAnotherApp() {
        jai().openUrl("https://example.com/help", "opened");

        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/help"), intent.getData());
        assertEquals("javascript:opened( 31, 'The URL was opened.' );", sent());
    }

    @Test
    public void anSmsUrlOpensMessagingWithAddressAndBody() {
        // The comma-separated numbers become a semicolon-separated address extra, and the
        // percent-encoded body is decoded into sms_body. The callback is null here, so nothing is
        // reported.
        jai().openUrl("sms:5551234,5555678?body=See%20you", null);

        Intent intent = opened();
        assertEquals("vnd.android-dir/mms-sms", intent.getType());
        assertEquals("5551234;5555678", intent.getStringExtra("address"));
        assertEquals("See you", intent.getStringExtra("sms_body"));
        assertTrue(intent.getBooleanExtra("exit_on_sent", false));
    }

    @Test
    public void aTelUrlOpensTheDialer() {
        jai().openUrl("tel:5551234", "opened");

        Intent intent = opened();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(Uri.parse("tel:5551234"), intent.getData());
    }

    @Test
    public void aNonHttpLinkInThePageGoesToAnotherApp() {
        // Returning true keeps the WebView from loading the tel link; the dialer intent is started
        // instead.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "tel:5551234"));

        assertEquals(Intent.ACTION_DIAL, opened().getAction());
    }

    @Test
    public void aHostLinkStaysInThePage() {
        // An http link on the configured host returns false, so the WebView loads it and no intent
        // is started.
        assertEquals(false, shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://localhost/m/next.html"));

        assertNull(opened());
    }

    @Test
    public void anEmptyUrlIsRefused() {
        jai().openUrl("", "opened");

        assertNull(opened());
        assertEquals("javascript:opened( 32, 'The URL is empty.' );", sent());
    }

    @Test
    public void aUrlWithoutSchemeIsRefused() {
        jai().openUrl("www.example.com", "opened");

        assertNull(opened());
        assertEquals("javascript:opened( 33, 'The URL has no scheme.' );", sent());
    }

    @Test
    public void aUrlThatNoAppOpensIsReported() {
        // checkActivities(true) makes startActivity fail when no activity matches, which produces
        // code 34.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        jai().openUrl("market://details?id=demo", "opened");

        assertEquals("javascript:opened( 34, 'No application opens this URL.' );", sent());
    }
}

/*
 * Drives page loading, back navigation, load errors, lifecycle and rotation by calling the
 * viewer's WebViewClient and WebChromeClient callbacks directly, because Robolectric's WebView
 * never loads or draws a page. load() replays the callback order of a real load. drawn() hands the
 * controller's picture listener a new picture, which is what finally hides the loading and splash
 * views. Lifecycle and configuration changes go through app, and the page hears about them through
 * javascript: URLs returned by sent().
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drarezo.android.R;
import com.drarezo.android.webkit.MainWebViewPictureListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PageLoadTest extends ViewerRun {
    private static final String INDEX = "http://localhost/m/index.jsf";

    /** The WebView draws the page; Robolectric draws nothing, so the test hands on the new picture. */
    private void drawn() {
        // The listener is read by field name through reflection, so renaming that controller field
        // breaks this helper.
        MainWebViewPictureListener listener = ReflectionHelpers.getField(activity.getController(), "fieldMainWebViewPictureListener");
        listener.onNewPicture(webView(), null);
    }

    private void load(String url, String title) {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();

        // The order is start, half progress, title, full progress, finish, which is the sequence a
        // WebView goes through.
        client.onPageStarted(webView(), url, null);
        chrome.onProgressChanged(webView(), 50);
        // MainWebChromeClient forwards the title to the view client, which shows it in the title
        // bar for pages on the host.
        chrome.onReceivedTitle(webView(), title);
        chrome.onProgressChanged(webView(), 100);
        client.onPageFinished(webView(), url);
    }

    private void back() {
        // A down and an up event are both sent, as in a real key press, so a handler acting on
        // either one sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theLoadingViewShowsWhileAPageLoadsAndTheTitleShowsOnceItIsDrawn() throws Exception {
        start("{}");
        View loading = activity.findViewById(R.id.loading_view);
        View splash = activity.findViewById(R.id.splash_view);
        assertEquals(View.GONE, loading.getVisibility());

        // A progress of 10 on its own brings up the loading view.
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 10);
        assertEquals(View.VISIBLE, loading.getVisibility());
        load(INDEX, "Home");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlebar).getVisibility());
        assertEquals("Home", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The splash is still up after the load finishes; drawing the picture is what removes it.
        assertEquals(View.VISIBLE, splash.getVisibility());

        drawn();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void theLoadingDocumentShowsWhileAPageLoads() throws Exception {
        serve("m/loading.html", "<p>Loading</p>");
        start("{\"loadingUri\": \"/m/loading.html\"}");
        View loading = activity.findViewById(R.id.loading_view);

        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 10);
        // With loadingUri set, the loading view is a WebView showing that document.
        assertTrue(loading instanceof WebView);
        assertEquals(View.VISIBLE, loading.getVisibility());
        load(INDEX, "Home");
        drawn();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void aPageOffTheHostShowsNoTitle() throws Exception {
        start("{}");
        load("http://elsewhere.example/", "Elsewhere");

        // The page is not on localhost, so the title bar stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar).getVisibility());
    }

    @Test
    public void backGoesBackInTheHistoryThenEndsTheApp() throws Exception {
        start("{}");
        shadowOf(webView()).pushEntryToHistory(INDEX);
        shadowOf(webView()).pushEntryToHistory("http://localhost/m/next.jsf");
        // A MENU_BACK item with a null callback leaves back to the WebView history.
        jai().addMenuItem(null, Controller.MENU_BACK, (short) 1, null);

        back();
        // The first back goes back one page in the history; the second, with nothing further back,
        // finishes the activity.
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backRunsThePagesBackItem() throws Exception {
        start("{}");
        shadowOf(webView()).pushEntryToHistory(INDEX);
        shadowOf(webView()).pushEntryToHistory("http://localhost/m/next.jsf");
        // With a callback, back goes to the page instead of WebView.goBack.
        jai().addMenuItem(null, Controller.MENU_BACK, (short) 1, "goBack");

        back();
        assertEquals(0, shadowOf(webView()).getGoBackInvocations());
        assertTrue(sent().startsWith("javascript:if ( this.application ) application.__menuItemSelected( 'goBack' );"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheFirstPageEndsTheApp() throws Exception {
        start("{}");

        // With no history, back finishes the activity at once.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheError() throws Exception {
        start("{}");
        // The error description becomes the dialog text once idle() runs.
        shadowOf(webView()).getWebViewClient().onReceivedError(webView(), WebViewClient.ERROR_HOST_LOOKUP, "Host not found", INDEX);
        idle();

        assertEquals("Host not found", dialogText());
        drawn();
        assertEquals("the error keeps the splash up", View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());
    }

    @Test
    public void pausingAndResumingTellThePage() throws Exception {
        start("{}");

        app.pause();
        // Each lifecycle call is passed on only if the page has defined application.
        assertEquals("javascript:if ( this.application ) { application.__handlePause( ); }", sent());
        app.resume();
        assertEquals("javascript:if ( this.application ) { application.__handleResume( ); }", sent());
    }

    @Test
    public void rotationUpdatesTheUserAgentAndTellsThePage() throws Exception {
        start("{}");

        // This switches the qualifiers to landscape and then delivers the new configuration to the
        // activity.
        RuntimeEnvironment.setQualifiers("+land");
        app.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        // 2 stands for landscape, and the user agent letter turns from P to L.
        assertEquals(2, jai().getOrientation());
        assertTrue(jai().getUserAgent().contains("(L; "));
        assertEquals("javascript:if ( this.application ) { application.__handleOrientationChange( 2 ); }", sent());
    }

    @Test
    public void exitEndsTheAppAndEndingReleasesTheWebViews() throws Exception {
        serve("m/menu.html", "<ul></ul>");
        start("{\"menuUri\": \"/m/menu.html\"}");
        WebView main = webView();
        WebView menu = activity.findViewById(R.id.menu_view);

        jai().exit();
        // exit only finishes the activity; the teardown checks below need the later destroy.
        assertTrue(activity.isFinishing());
        app.pause().stop().destroy();
        // After destroy, the main and menu WebViews are destroyed and the main one is detached
        // from its parent.
        assertTrue(shadowOf(main).wasDestroyCalled());
        assertTrue(shadowOf(menu).wasDestroyCalled());
        assertNull(main.getParent());
        // The controller is dropped as well, so getController returns null.
        assertNull(activity.getController());
    }
}

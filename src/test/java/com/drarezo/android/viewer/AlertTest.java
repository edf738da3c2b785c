/*
 * Drives the page's alert call and checks both ways of showing it: a native AlertDialog, the
 * default under "{}", and an overlay WebView loaded from alertUri when useNativeAlert is false.
 * Each test starts the viewer and calls alert on the object jai() returns. It then lets the main
 * looper run with idle() and reads the dialog or the overlay. A chosen button goes back to the
 * page as a javascript: call to application.__alertButtonClicked, which sent() returns.
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.drarezo.android.R;

import java.time.Duration;

import org.junit.Test;

public class AlertTest extends ViewerRun {

    @Test
    public void anAlertWithoutButtonsClosesItselfAfterItsTimeout() throws Exception {
        start("{}");
        // The arguments are the text, a timeout in seconds, a title and a JSON array of button
        // labels; here there are no buttons.
        jai().alert("Saved", 2, "Note", null);
        idle();

        assertTrue(dialog().isShowing());
        assertEquals("Saved", dialogText());
        assertEquals("Note", shadowOf(dialog()).getTitle().toString());
        // Two seconds is 2000 ms. After 1900 ms the dialog is still up, and the next 100 ms reach
        // the timeout exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(dialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void theChosenButtonGoesBackToThePage() throws Exception {
        start("{}");
        // The three labels fill the positive, neutral and negative buttons in order, so "Don't"
        // lands on the neutral button.
        jai().alert("Don't go?", 0, null, "[\"Stay\", \"Don't\", \"Leave\"]");
        idle();

        // A null title falls back to "Alert".
        assertEquals("Alert", shadowOf(dialog()).getTitle().toString());
        assertEquals("Stay", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Leave", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(AlertDialog.BUTTON_NEUTRAL);
        // The quote in Don't is escaped as \' so the label stays inside the JavaScript string
        // literal.
        assertEquals("javascript:application.__alertButtonClicked( 'Don\\'t' );", sent());
    }

    @Test
    public void oneButtonMakesAOneButtonDialog() throws Exception {
        start("{}");
        jai().alert("Done", 0, "", "[\"OK\"]");
        idle();

        // With one label only the positive button is shown, and the neutral slot is hidden.
        assertEquals(View.VISIBLE, dialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("javascript:application.__alertButtonClicked( 'OK' );", sent());
    }

    @Test
    public void moreThanThreeButtonsAreRefused() throws Exception {
        start("{}");

        try {
            // The refusal is thrown from alert itself, before any idle().
            jai().alert("Choose", 0, null, "[\"1\", \"2\", \"3\", \"4\"]");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("An alert can have at most three buttons.", e.getMessage());
        }
    }

    @Test
    public void theWebAlertShowsAndSendsTheChosenButton() throws Exception {
        serve("m/alert.html", "<p></p>");
        start("{\"useNativeAlert\": false, \"alertUri\": \"/m/alert.html\"}");
        WebView alertView = activity.findViewById(R.id.alert_view);

        jai().alert("It's late", 5, null, "[\"OK\"]");
        idle();
        // The overlay gets the same arguments through dialog.prepare. The title defaults to
        // 'Alert' as in the native case, and the button array is passed as JSON text.
        assertEquals("javascript:dialog.prepare( 'It\\'s late', 5, 'Alert', [\"OK\"] );", shadowOf(alertView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, alertView.getVisibility());

        jai().clickAlertButton("OK");
        idle();
        assertEquals(View.GONE, alertView.getVisibility());
        // A click through the overlay hides it and resets it with dialog.clear. It then reports
        // the label the same way a native click does.
        assertEquals("javascript:dialog.clear( );", shadowOf(alertView).getLastLoadedUrl());
        assertEquals("javascript:application.__alertButtonClicked( 'OK' );", sent());
    }

    @Test
    public void theWebAlertIsDismissedWithoutAnAnswer() throws Exception {
        serve("m/alert.html", "<p></p>");
        start("{\"useNativeAlert\": false, \"alertUri\": \"/m/alert.html\"}");
        WebView alertView = activity.findViewById(R.id.alert_view);
        jai().alert("Wait", 0, "Note", null);
        idle();
        assertEquals("javascript:dialog.prepare( 'Wait', 0, 'Note', null );", shadowOf(alertView).getLastLoadedUrl());
        String before = sent();

        jai().dismissAlert();
        idle();
        assertEquals(View.GONE, alertView.getVisibility());
        // Dismissing sends nothing new to the page, so sent() still returns its earlier value.
        assertEquals(before, sent());
    }

    @Test(expected = RuntimeException.class)
    public void clickAlertButtonIsRefusedWithNativeAlerts() throws Exception {
        start("{}");

        // clickAlertButton belongs to the web alert; under the default configuration it throws.
        jai().clickAlertButton("OK");
    }
}

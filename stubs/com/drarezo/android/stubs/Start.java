/*
 * The start: plays the phone's launcher under Robolectric. It serves stubs/brand with the brand's
 * server stand-in, registers the contacts stand-in for the contacts authority, starts
 * ViewerActivity as Android would, waits until its start has finished, and prints what the app
 * shows. Run it with: mvn -q test -Dtest=Start
 */
package com.drarezo.android.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import com.drarezo.android.R;
import com.drarezo.android.viewer.ViewerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Waits for the init thread, then runs what it handed to the main looper. */
    public static void finish() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("init".equals(thread.getName())) {
                thread.join();
            }
        }

        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        BrandServer server = new BrandServer(new File("stubs/brand"));

        try {
            Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
            ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class).setup().get();
            finish();
            WebView webView = activity.findViewById(R.id.web_view);

            if (webView != null) {
                ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView).getLastLoadDataWithBaseURL();
                System.out.println(data == null ? "Main web view: " + webView.getUrl()
                        : "Main web view: document from " + data.baseUrl + "\n" + data.data);
            }

            for (int id : new int[] { R.id.loading_view, R.id.alert_view, R.id.menu_view }) {
                View view = activity.findViewById(id);

                if (view instanceof WebView) {
                    System.out.println("Overlay " + activity.getResources().getResourceEntryName(id) + ": "
                            + shadowOf((WebView) view).getLastLoadDataWithBaseURL().baseUrl);
                } else if (view != null) {
                    System.out.println("Overlay " + activity.getResources().getResourceEntryName(id) + ": native layout");
                }
            }

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf(dialog).getMessage());
            }
        } finally {
            server.stop();
        }
    }
}

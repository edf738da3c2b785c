package com.drarezo.android.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.drarezo.android.R;
import com.drarezo.android.javascript.ApplicationInterface;
import com.drarezo.android.stubs.BrandServer;
import com.drarezo.android.stubs.Start;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts ViewerActivity against the brand server stand-in serving a brand folder that a test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class ViewerRun {
    @Rule
    public TemporaryFolder brand = new TemporaryFolder();

    protected BrandServer server;
    /** Built before the start, so that a test can set up the device first. */
    protected ActivityController<ViewerActivity> app = Robolectric.buildActivity(ViewerActivity.class);
    protected ViewerActivity activity;

    protected void serve(String path, String content) throws Exception {
        File file = new File(brand.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    /** Serves the configuration (m/demo.json, or m/demo.html for a non-JSON answer) and starts the app. */
    protected ViewerActivity start(String configuration) throws Exception {
        serve(configuration.startsWith("{") ? "m/demo.json" : "m/demo.html", configuration);
        server = new BrandServer(brand.getRoot());
        return start();
    }

    protected ViewerActivity start() throws Exception {
        activity = app.setup().get();
        Start.finish();
        return activity;
    }

    /** Pauses and resumes the app, and waits for a start that the resume makes. */
    protected void resumeAfterPause() throws Exception {
        app.pause().resume();
        Start.finish();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebView webView() {
        return activity.findViewById(R.id.web_view);
    }

    protected ApplicationInterface jai() {
        return (ApplicationInterface) shadowOf(webView()).getJavascriptInterface("__jai");
    }

    /** The last javascript: or page URL that the app loaded into the main WebView. */
    protected String sent() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses a button of the latest dialog. */
    protected static void click(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    protected static String dialogText() {
        return shadowOf(dialog()).getMessage().toString();
    }
}

/*
 * Checks what the page can read from the object jai() returns, along with cache clearing,
 * purchases and the StorageInterface map. Device values are set on the shadow TelephonyManager
 * before start(), and the configuration JSON given to start() comes back through getConfiguration.
 * StorageInterface is tested on its own, without a running viewer.
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.drarezo.android.javascript.ApplicationInterface;
import com.drarezo.android.javascript.StorageInterface;

import org.json.JSONObject;
import org.junit.Test;

public class PageInterfaceTest extends ViewerRun {

    @Test
    public void thePageReadsTheAppAndDeviceInfo() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.get().getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM is what lets getCarrierCode answer, as the next test shows.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("310260");
        shadowOf(telephony).setSubscriberId("310260000000001");
        shadowOf(telephony).setLine1Number("5551234");
        // The configuration sets a rotatable layout and two document URIs; getConfiguration should
        // keep indexUri but not menuUri.
        start("{\"indexUri\": \"/m/index.html\", \"menuUri\": \"/m/menu.html\", \"isRotatable\": true}");
        ApplicationInterface jai = jai();

        assertEquals("localhost", jai.getBrandDomain());
        assertEquals("demo", jai.getBrandKey());
        assertEquals("1", jai.getBuildVersion());
        assertEquals("1.0", jai.getVersion());
        assertEquals("Android", jai.getPlatform());
        assertEquals("1", jai.getPlatformVersion());
        assertEquals("Viewer", jai.getName());
        assertEquals("Drarezo", jai.getVendor());
        assertEquals("localhost", jai.getDomain());
        // Neither key is configured here, so both read as null.
        assertNull(jai.getEnvironmentKey());
        assertNull(jai.getInstallationKey());
        assertEquals("direct", jai.getSourceId());
        assertEquals("1", jai.getStreamVersion());
        assertEquals("2026-12-18", jai.getCreateDate());
        // The user agent carries an orientation letter, P here. The model and OS values depend on
        // the test device, hence the .+ patterns.
        assertTrue(jai.getUserAgent(), jai.getUserAgent().matches("Drarezo-Viewer-Android/1\\.1 \\(P; mod:.+; os:.+\\) Viewer/1\\.0"));
        // 1 stands for portrait; the rotation test in PageLoadTest reads 2 after switching to
        // landscape.
        assertEquals(1, jai.getOrientation());
        assertEquals("310260", jai.getCarrierCode());
        assertEquals("310260000000001", jai.getIMSI());
        assertEquals("5551234", jai.getMSISDN());

        JSONObject configuration = new JSONObject(jai.getConfiguration());
        assertEquals("/m/index.html", configuration.getString("indexUri"));
        assertTrue(configuration.getBoolean("isRotatable"));
        assertTrue("the overlay documents are taken out", configuration.isNull("menuUri"));
    }

    @Test
    public void withoutAReadySimThereIsNoCarrierCode() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.get().getSystemService(Context.TELEPHONY_SERVICE);
        // The operator is set but the SIM is absent, so no carrier code is given.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setSimOperator("310260");
        start("{}");

        assertNull(jai().getCarrierCode());
    }

    @Test
    public void clearCacheClearsTheWebViewsCacheAndAnswersSuccess() throws Exception {
        start("{}");

        assertEquals(Controller.CACHE_SUCCESS, jai().clearCache());
        assertTrue(shadowOf(webView()).wasClearCacheCalled());
    }

    @Test
    public void sessionStorageIsLeftToThePlatformsWebStorage() throws Exception {
        start("{}");

        // No __jssi JavaScript interface is registered on the main WebView.
        assertNull(shadowOf(webView()).getJavascriptInterface("__jssi"));
    }

    @Test
    public void storageKeepsItemsByKey() {
        StorageInterface storage = new StorageInterface();

        // setItem returns the previous value, which is null for a new key; removeItem returns the
        // removed value in the same way.
        assertNull(storage.setItem("a", "1"));
        assertEquals("1", storage.setItem("a", "2"));
        storage.setItem("b", "3");
        assertEquals(2, storage.getLength());
        assertEquals("2", storage.getItem("a"));
        // Key order is not fixed, so index 0 may be either key.
        assertTrue(storage.getKey(0).matches("a|b"));
        assertNull(storage.getKey(2));
        // Indexes past the end or below zero give null.
        assertNull(storage.getKey(-1));
        assertEquals("3", storage.removeItem("b"));
        assertNull(storage.getItem("b"));
        storage.clear();
        assertEquals(0, storage.getLength());
    }

    @Test
    public void purchasesAreNotSupported() throws Exception {
        start("{}");

        try {
            jai().purchase("sku", 1.0f, "done", null);
            fail();
        } catch (UnsupportedOperationException e) {
            // purchase throws on this platform whatever its arguments.
            assertEquals("The application purchase function is not supported by Android.", e.getMessage());
        }
    }
}

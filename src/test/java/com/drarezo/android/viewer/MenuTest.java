/*
 * Tests the options menu the page builds with addMenuItem, removeMenuItem and clearMenu. The menu
 * shows natively through a RoboMenu, or as a web menu in the menu_view WebView when useNativeMenu
 * is false. optionsMenu() asks the activity to fill a new RoboMenu, and titles() joins its titles.
 * selected() builds the javascript: URL that choosing an item should load. That URL calls
 * application.__menuItemSelected when the page defines application; otherwise it handles callbacks
 * 2 and 7 itself with history.back and __jai.exit.
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.drarezo.android.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class MenuTest extends ViewerRun {

    private Menu optionsMenu() {
        // A new RoboMenu on each call, so the result reflects the menu as it stands at that
        // moment.
        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static String titles(Menu menu) {
        StringBuilder titles = new StringBuilder();

        for (int i = 0; i < menu.size(); i++) {
            // The separator is skipped before the first title, so two items read "Help, Settings".
            titles.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
        }

        return titles.toString();
    }

    private static String selected(String callback) {
        // The callback appears three times: as the argument to the page handler and in the two
        // fallback comparisons against '2' and '7'.
        return "javascript:if ( this.application ) application.__menuItemSelected( '" + callback
                + "' ); else if ( '2' == '" + callback + "' ) history.back( ); else if ( '7' == '" + callback + "' ) __jai.exit( );";
    }

    @Test
    public void thePagesItemsAreListedByPriorityAndRunTheirCallback() throws Exception {
        start("{}");
        jai().addMenuItem("Settings", Controller.MENU_ITEM, (short) 2, "settings");
        // A null label is accepted for MENU_HELP, and the menu still shows "Help".
        jai().addMenuItem(null, Controller.MENU_HELP, (short) 1, "help");
        Menu menu = optionsMenu();

        // Priority 1 comes before 2, so Help lists first even though it was added second.
        assertEquals("Help, Settings", titles(menu));
        // Index 1 is Settings, so its callback is what the page receives.
        assertTrue(activity.onOptionsItemSelected(menu.getItem(1)));
        assertEquals(selected("settings"), sent());
    }

    @Test
    public void removedAndClearedItemsLeaveBackAndExit() throws Exception {
        start("{}");
        jai().addMenuItem("Settings", Controller.MENU_ITEM, (short) 2, "settings");
        jai().addMenuItem("About", Controller.MENU_ITEM, (short) 3, "about");

        // removeMenuItem returns the callback of the removed item.
        assertEquals("settings", jai().removeMenuItem(Controller.MENU_ITEM, "Settings"));
        assertEquals("About", titles(optionsMenu()));
        jai().clearMenu();
        // With no history, clearMenu leaves Exit alone.
        assertEquals("Exit", titles(optionsMenu()));

        // Back is listed once there is history to go back to
        shadowOf(webView()).pushEntryToHistory("http://localhost/m/index.jsf");
        shadowOf(webView()).pushEntryToHistory("http://localhost/m/next.jsf");
        jai().clearMenu();
        Menu menu = optionsMenu();
        // Once the history has two entries, Back appears ahead of Exit.
        assertEquals("Back, Exit", titles(menu));
        activity.onOptionsItemSelected(menu.getItem(1));
        // Item 1 is Exit, which finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anItemWithTheSameLabelReplacesTheOldOne() throws Exception {
        start("{}");
        jai().addMenuItem("Settings", Controller.MENU_ITEM, (short) 2, "old");
        // This has the same label, so it replaces the first item despite the different priority,
        // and the newer callback is the one sent.
        jai().addMenuItem("Settings", Controller.MENU_ITEM, (short) 1, "new");
        Menu menu = optionsMenu();

        assertEquals("Settings", titles(menu));
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(selected("new"), sent());
    }

    @Test
    public void theMenuKeyOpensAndClosesTheWebMenu() throws Exception {
        serve("m/menu.html", "<ul></ul>");
        start("{\"useNativeMenu\": false, \"menuUri\": \"/m/menu.html\"}");
        WebView menuView = activity.findViewById(R.id.menu_view);
        jai().addMenuItem("Settings", Controller.MENU_ITEM, (short) 1, "settings");

        // The menu key toggles the web menu. The first press prepares and shows it, passing the
        // item titles as a JSON array.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals("javascript:menu.prepare( [null,\"Settings\"] );", shadowOf(menuView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, menuView.getVisibility());

        // A second press clears the overlay's document and hides it.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("javascript:menu.clear( );", shadowOf(menuView).getLastLoadedUrl());
        assertEquals(View.GONE, menuView.getVisibility());
    }

    @Test
    public void thePageShowsItsWebMenuAndClicksAnItem() throws Exception {
        serve("m/menu.html", "<ul></ul>");
        start("{\"useNativeMenu\": false, \"menuUri\": \"/m/menu.html\"}");
        WebView menuView = activity.findViewById(R.id.menu_view);

        jai().showMenu(true);
        idle();
        // The array starts with a null slot, so clickMenuItem(1) below picks the first real item,
        // Exit.
        assertEquals("javascript:menu.prepare( [null,\"Exit\"] );", shadowOf(menuView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, menuView.getVisibility());

        jai().clickMenuItem(1);
        idle();
        assertEquals(View.GONE, menuView.getVisibility());
        // Exit carries callback 7, which the fallback in selected() maps to __jai.exit.
        assertEquals(selected("7"), sent());
    }

    @Test(expected = RuntimeException.class)
    public void clickMenuItemIsRefusedWithNativeMenus() throws Exception {
        start("{}");

        // clickMenuItem belongs to the web menu; under the default native menu it throws.
        jai().clickMenuItem(1);
    }
}

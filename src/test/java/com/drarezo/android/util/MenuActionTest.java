/*
 * Checks MenuAction's ordering and equality through a TreeSet. Items sort by their short priority,
 * and two actions with the same label count as one.
 */
package com.drarezo.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class MenuActionTest {

    @Test
    public void itemsSortByPriorityAndALabelIsListedOnce() {
        TreeSet<MenuAction> menu = new TreeSet<MenuAction>();
        // The third argument is the priority the set sorts by. Adding 9, 1 and 4 comes out as 1,
        // 4, 9, and toString prints the priority and then the label.
        menu.add(new MenuAction("Exit", 7, (short) 9, null));
        menu.add(new MenuAction("Help", 5, (short) 1, "help"));
        menu.add(new MenuAction("Settings", 8, (short) 4, "settings"));
        // This has the same label as the item above, so compareTo returns 0. TreeSet keeps the
        // first item and the set stays at three.
        menu.add(new MenuAction("Settings", 8, (short) 4, "other"));

        assertEquals("[1 - Help, 4 - Settings, 9 - Exit]", Arrays.toString(menu.toArray()));
    }

    @Test
    public void equalPrioritiesCompareTheSameWayFromEitherSide() {
        MenuAction help = new MenuAction("Help", 5, (short) 1, "help");
        MenuAction about = new MenuAction("About", 5, (short) 1, "about");

        assertEquals(-Integer.signum(help.compareTo(about)), Integer.signum(about.compareTo(help)));
    }

    @Test
    public void equalityLooksAtTheLabelOnly() {
        MenuAction help = new MenuAction("Help", 5, (short) 1, "help");

        assertEquals(help, new MenuAction("Help", 8, (short) 3, "other"));
        assertEquals(0, help.compareTo(new MenuAction("Help", 8, (short) 3, "other")));
        assertNotEquals(help, new MenuAction("About", 5, (short) 1, "help"));
        assertNotEquals(help, "Help");
        // A null argument compares as greater instead of throwing.
        assertEquals(1, help.compareTo(null));
    }
}

/*
 * Tests ReflectionFacade against a small Brand bean. Dotted paths are walked one getter at a time,
 * and static fields and class names are looked up from strings.
 */
package com.drarezo.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReflectionFacadeTest {

    /**
     * Brand's fields are package-private, so the facade can reach them only through the get and is
     * methods below.
     */
    public static class Brand {
        public Brand getParent() {
            return parent;
        }

        public String getName() {
            return name;
        }

        public boolean isActive() {
            return true;
        }

        Brand parent;
        String name;
    }

    @Test
    public void aGetterChainIsFollowedThroughGetAndIs() throws Exception {
        Brand brand = new Brand();
        brand.parent = new Brand();
        brand.parent.name = "top";

        assertEquals("top", ReflectionFacade.getClassVariableValue(brand, "parent.name"));
        // There is no getActive, only isActive, so the walk must also try the is prefix. The
        // boolean comes back boxed.
        assertEquals(Boolean.TRUE, ReflectionFacade.getClassVariableValue(brand, "parent.active"));
        // brand.parent.parent is null, so the walk stops there and returns null instead of
        // throwing.
        assertNull("a null link gives null", ReflectionFacade.getClassVariableValue(brand, "parent.parent.name"));
    }

    @Test(expected = NoSuchMethodException.class)
    public void aMissingGetterIsAnError() throws Exception {
        ReflectionFacade.getClassVariableValue(new Brand(), "colour");
    }

    @Test
    public void fieldsAndClassesAreLookedUpByName() {
        assertEquals(Integer.MAX_VALUE, ReflectionFacade.getClassFieldValue(Integer.class, null, "MAX_VALUE"));
        // An unknown static field gives null, while a missing getter above throws.
        assertNull(ReflectionFacade.getClassFieldValue(Integer.class, null, "NONE"));
        assertTrue(ReflectionFacade.classDefined("java.lang.String"));
        assertFalse(ReflectionFacade.classDefined("java.lang.None"));
    }
}

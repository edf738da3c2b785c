/*
 * Publishes the contact and phone URIs and column names that ContactsList queries with. A static
 * block fills them once, on first use of the class. It uses the ContactsContract provider when
 * that class can be found and the older Contacts provider otherwise.
 */
package com.drarezo.android.compatibility;

import android.net.Uri;

import com.drarezo.android.util.ReflectionFacade;

public abstract class ContactFacade {
    public static String CONTACTS_CONTACT_ID;
    public static String CONTACTS_CONTACT_NAME;
    public static Uri CONTACTS_CONTENT_URI;
    public static String PHONES_CONTACT_ID;
    public static Uri PHONES_CONTENT_URI;
    public static String PHONES_PHONE_ID;
    public static String PHONES_PHONE_NUMBER;

    static {
        // Until this block runs every field is null; reading any field through ContactFacade runs
        // it first.
        if (ReflectionFacade.classDefined("android.provider.ContactsContract")) {
            ContactsContractFacade.setConstants();
        }
        else {
            ContactsFacade.setConstants();
        }
    }
}

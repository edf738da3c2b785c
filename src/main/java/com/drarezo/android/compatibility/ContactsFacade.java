/*
 * Fills ContactFacade's static fields from the older Contacts provider.
 */
package com.drarezo.android.compatibility;

import android.provider.BaseColumns;
import android.provider.Contacts;

class ContactsFacade extends ContactFacade {

    private ContactsFacade() {
        super();
    }

    /**
     * Called only by ContactFacade's static block when ContactsContract cannot be found.
     */
    protected static void setConstants() {
        CONTACTS_CONTENT_URI = Contacts.People.CONTENT_URI;
        CONTACTS_CONTACT_ID = BaseColumns._ID;
        CONTACTS_CONTACT_NAME = Contacts.People.NAME;
        // This plain string is the column that links a phone row to its contact in ContactsList's
        // child query.
        PHONES_CONTACT_ID = "person";
        PHONES_CONTENT_URI = Contacts.Phones.CONTENT_URI;
        PHONES_PHONE_ID = BaseColumns._ID;
        PHONES_PHONE_NUMBER = Contacts.PhonesColumns.NUMBER;
    }
}

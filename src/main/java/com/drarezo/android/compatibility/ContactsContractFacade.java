/*
 * Fills ContactFacade's static fields from the ContactsContract provider.
 */
package com.drarezo.android.compatibility;

import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

class ContactsContractFacade extends ContactFacade {

    private ContactsContractFacade() {
        super();
    }

    /**
     * Called only by ContactFacade's static block. Both row ids use BaseColumns._ID, and each
     * phone row points to its contact through CommonDataKinds.Phone.CONTACT_ID, the column
     * ContactsList filters children on.
     */
    protected static void setConstants() {
        CONTACTS_CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        CONTACTS_CONTACT_ID = BaseColumns._ID;
        CONTACTS_CONTACT_NAME = ContactsContract.Contacts.DISPLAY_NAME;
        PHONES_CONTACT_ID = CommonDataKinds.Phone.CONTACT_ID;
        PHONES_CONTENT_URI = CommonDataKinds.Phone.CONTENT_URI;
        PHONES_PHONE_ID = BaseColumns._ID;
        PHONES_PHONE_NUMBER = CommonDataKinds.Phone.NUMBER;
    }
}

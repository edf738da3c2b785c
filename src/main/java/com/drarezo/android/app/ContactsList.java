/*
 * Lets the user pick one phone number from the device contacts and hands it back to the activity
 * that started this one. Contacts are shown as expandable groups built from a managed contacts
 * query, and expanding a group runs a second query for that contact's phone rows. Tapping a phone
 * row re-reads its number by row id and finishes with RESULT_OK and the number in the result
 * intent. All URIs and column names come from the static fields of ContactFacade.
 */
package com.drarezo.android.app;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;

import com.drarezo.android.R;
import com.drarezo.android.compatibility.ContactFacade;

public class ContactsList extends ExpandableListActivity {
    /**
     * Set in onCreate before the adapter exists and read by getChildrenCursor for every expanded
     * group.
     */
    private int fieldContactIdColumnIndex;
    /**
     * Includes the phone row id so the adapter can give each child an id that onChildClick uses to
     * find the row again.
     */
    private String[] fieldPhoneProjection;

    public ContactsList() {
        super();
        fieldPhoneProjection = new String[] {
            ContactFacade.PHONES_PHONE_ID,
            ContactFacade.PHONES_PHONE_NUMBER
        };
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Set first so that leaving without tapping a number reports RESULT_CANCELED to the
        // caller.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.contacts_list);

        // The caller may pass an int "orientation" extra; without it the orientation stays
        // unspecified.
        setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

        final Cursor contactsCursor = managedQuery(
                ContactFacade.CONTACTS_CONTENT_URI,
                new String[] {
                    ContactFacade.CONTACTS_CONTACT_ID,
                    ContactFacade.CONTACTS_CONTACT_NAME
                }, null, null, null);

        // Fails with an exception if the contacts query lacks the id column, rather than reading a
        // wrong column later.
        fieldContactIdColumnIndex = contactsCursor.getColumnIndexOrThrow(ContactFacade.CONTACTS_CONTACT_ID);

        setListAdapter(new SimpleCursorTreeAdapter(
                /* context                  = */ this,
                /* groupCursor              = */ contactsCursor,
                /* groupLayout              = */ android.R.layout.simple_expandable_list_item_1,
                /* groupFrom                = */ new String[] {
                    ContactFacade.CONTACTS_CONTACT_NAME
                },
                /* groupTo                  = */ new int[] {
                    android.R.id.text1
                },
                /* childLayout              = */ android.R.layout.simple_expandable_list_item_1,
                /* childFrom                = */ new String[] {
                    ContactFacade.PHONES_PHONE_NUMBER
                },
                /* childTo                  = */ new int[] {
                    android.R.id.text1
                }
            ) {
                 // Runs for each group the user expands, reading the contact id from the current
                 // group row and using it as the bound selection argument, so only that contact's
                 // phones are listed.
                 protected Cursor getChildrenCursor(Cursor groupCursor) {
                     return managedQuery(
                             /* uri          = */ ContactFacade.PHONES_CONTENT_URI,
                             /* projection   = */ fieldPhoneProjection,
                             /* selection    = */ ContactFacade.PHONES_CONTACT_ID + " = ?",
                             /* selectionArgs= */ new String[] {
                                 groupCursor.getString(fieldContactIdColumnIndex)
                             }, null);
                 }
            }
        );
    }

    public boolean onChildClick(
            final ExpandableListView list,
            final View view,
            final int groupPosition,
            final int childPosition,
            final long id) {
        // The id is the clicked child's phone row id; appending it to the phones URI addresses
        // that one row.
        final Cursor phonesCursor = managedQuery(
                Uri.withAppendedPath(ContactFacade.PHONES_CONTENT_URI, String.valueOf(id)),
                new String[] {
                    ContactFacade.PHONES_PHONE_NUMBER
                }, null, null, null);

        phonesCursor.moveToFirst();

        String phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactFacade.PHONES_PHONE_NUMBER));

        final Intent result = new Intent();
        // The extra's key is the column-name string itself, so the caller has to read it back with
        // ContactFacade.PHONES_PHONE_NUMBER.
        result.putExtra(ContactFacade.PHONES_PHONE_NUMBER, phoneNumber);

        setResult(RESULT_OK, result);
        finish();

        return true;
    }
}

/*
 * Tests the viewer's phone features, driven from the page side through the JavaScript interface
 * that jai() returns. One path picks a contact's phone number through the ContactsList activity.
 * The other sends an SMS and reports its outcome. Each outcome reaches the page as a javascript:
 * URL loaded into the main WebView, which sent() reads back. The SMS tests play the radio
 * themselves: answer() broadcasts the saved sent intent with a chosen result code and runs the
 * main looper, so the app's receiver sees the code as a real send would report it.
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.widget.ExpandableListView;

import com.drarezo.android.app.ContactsList;
import com.drarezo.android.stubs.ContactsProvider;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

public class PhoneTest extends ViewerRun {

    /**
     * Inserts the contact row first and then one phone row per number, each keyed by the caller's
     * id. Phone ids are left to SQLite. The contacts provider must already be registered, or the
     * inserts have nowhere to go.
     */
    private static void addContact(Context context, long id, String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put(Contacts._ID, id);
        contact.put(Contacts.DISPLAY_NAME, name);
        context.getContentResolver().insert(Contacts.CONTENT_URI, contact);

        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, number);
            context.getContentResolver().insert(Phone.CONTENT_URI, phone);
        }
    }

    @Test
    public void aChosenPhoneNumberGoesBackToThePage() throws Exception {
        // Registers ContactsProvider for the contacts authority before any insert, so the rows and
        // the ContactsList built later both use the same in-memory database.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        start("{}");
        addContact(activity, 1, "Ann", "5551111");
        addContact(activity, 2, "Bob", "5552222", "5553333");

        jai().selectPhoneNumber();
        // The picker is not launched for real; the request is taken from the shadow so the test
        // can build ContactsList with the same intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsList.class.getName(), request.getComponent().getClassName());

        ContactsList contacts = Robolectric.buildActivity(ContactsList.class, request).setup().get();
        ExpandableListView list = contacts.getExpandableListView();
        // Two groups, Ann then Bob; group 1 is Bob, who has two numbers.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // Without expanding Bob, only the two group rows have flat positions, and position 3 would
        // not exist.
        list.expandGroup(1);
        // Ann, Bob, then Bob's numbers
        list.performItemClick(null, 3, list.getItemIdAtPosition(3));

        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // The viewer and the picker run as separate controllers here, so the picker's result is
        // handed to the viewer by hand.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        // The chosen number reaches the page quoted, as the argument of
        // application.__phoneNumberSelected.
        assertEquals("javascript:application.__phoneNumberSelected( '5553333' );", sent());
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** The radio answers each sent part with the result code. */
    private void answer(Intent sent, int resultCode) {
        activity.sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
        idle();
    }

    @Test
    public void aShortMessageIsSentAndReported() throws Exception {
        start("{}");
        jai().sendSMS("5551234", "Hello", "smsSent", false);

        // "Hello" fits in one message, so it goes out as a single text and its parameters are
        // recorded as such.
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("Hello", sent.getText());
        answer(shadowOf(sent.getSentIntent()).getSavedIntent(), Activity.RESULT_OK);
        // The callback name given to sendSMS is the function called, with a numeric code and a
        // readable message.
        assertEquals("javascript:smsSent( 21, 'The message was sent.' );", sent());
    }

    @Test
    public void aLongMessageIsReportedOnceEveryPartIsSent() throws Exception {
        start("{}");
        StringBuilder body = new StringBuilder();

        // Each "Hello again. " adds 13 characters: 15 copies give 195, so the loop stops at 16
        // copies, or 208 characters. That is more than one 160-character message holds, and the
        // assert below expects two parts.
        while (body.length() < 200) {
            body.append("Hello again. ");
        }

        jai().sendSMS("5551234", body.toString(), "smsSent", false);

        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        List<String> parts = sent.getParts();
        assertEquals(2, parts.size());
        assertEquals(body.toString(), parts.get(0) + parts.get(1));
        // Only the first part's intent is used, and it is answered twice. The report waits for as
        // many answers as there are parts, not for each distinct part.
        Intent part = shadowOf(sent.getSentIntents().get(0)).getSavedIntent();
        // Keeps the last loaded URL, to show that one answer alone loads nothing new.
        String before = sent();
        answer(part, Activity.RESULT_OK);
        assertEquals(before, sent());
        answer(part, Activity.RESULT_OK);
        assertEquals("javascript:smsSent( 21, 'The message was sent.' );", sent());
    }

    @Test
    public void aFailedPartReportsItsError() throws Exception {
        start("{}");
        jai().sendSMS("5551234", "Hello", "smsSent", false);

        // A no-service error comes back as code 24 with its own text instead of the success
        // report.
        answer(shadowOf(sms().getLastSentTextMessageParams().getSentIntent()).getSavedIntent(), SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals("javascript:smsSent( 24, 'The message could not be sent: no service.' );", sent());
    }

    @Test
    public void twoMessagesAtOnceEachReportTheirOwnResult() throws Exception {
        start("{}");
        jai().sendSMS("5551234", "Hello", "firstSent", false);
        // Each send leaves its own saved intent, so the two results can be answered separately and
        // in any order.
        Intent first = shadowOf(sms().getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
        jai().sendSMS("5555678", "Hi", "secondSent", false);
        Intent second = shadowOf(sms().getLastSentTextMessageParams().getSentIntent()).getSavedIntent();

        // The first message fails and the second succeeds; each report names its own callback, so
        // the results are not mixed up.
        answer(first, SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals("javascript:firstSent( 24, 'The message could not be sent: no service.' );", sent());
        answer(second, Activity.RESULT_OK);
        assertEquals("javascript:secondSent( 21, 'The message was sent.' );", sent());
    }

    @Test
    public void aMessageThatCannotBeSentLeavesNoReceiverBehind() throws Exception {
        start("{}");
        // Counts the receivers before the failing send, so the check below shows the failed send
        // left no extra one registered.
        int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();

        // SmsManager rejects an empty destination with IllegalArgumentException, which sendSMS
        // lets through.
        assertThrows(IllegalArgumentException.class, () -> jai().sendSMS("", "Hello", "smsSent", false));
        assertEquals(receivers, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void withoutACallbackNothingWaitsForTheRadio() throws Exception {
        start("{}");
        jai().sendSMS("5551234", "Hello", null, false);

        // With a null callback, the message goes out with no sent intent attached.
        assertNull(sms().getLastSentTextMessageParams().getSentIntent());
    }
}

/*
 * Implements SmsManagerProxy on top of android.telephony.SmsManager. Each method fetches the
 * default manager on that call and forwards its arguments and result unchanged, so the proxy keeps
 * no state of its own.
 */
package com.drarezo.android.compatibility;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

class NewSmsManagerProxy extends SmsManagerProxy {

    NewSmsManagerProxy() {
        super();
    }

    public ArrayList<String> divideMessage(
            final String text) {
        return SmsManager.getDefault().divideMessage(text);
    }

    public void sendMultipartTextMessage(
            final String destinationAddress,
            final String scAddress,
            final ArrayList<String> parts,
            final ArrayList<PendingIntent> sentIntents,
            final ArrayList<PendingIntent> deliveryIntents) {
        // The three lists go through as given; the platform pairs each sent or delivery intent
        // with the part at the same index.
        SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
    }

    public void sendTextMessage(
            final String destinationAddress,
            final String scAddress,
            final String text,
            final PendingIntent sentIntent,
            final PendingIntent deliveryIntent) {
        // A single-part send. Messages that do not fit in one part go through divideMessage and
        // sendMultipartTextMessage instead.
        SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
    }
}

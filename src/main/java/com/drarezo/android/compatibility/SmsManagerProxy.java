/*
 * Gives callers one SMS-sending interface whatever the device supports. On the first getDefault
 * call it creates NewSmsManagerProxy if the class android.telephony.SmsManager can be found, and
 * OldSmsManagerProxy otherwise. That instance is stored in a static field and returned by every
 * later call. The three send and split methods are left to those subclasses.
 */
package com.drarezo.android.compatibility;

import android.app.PendingIntent;

import com.drarezo.android.util.ReflectionFacade;

import java.util.ArrayList;

public abstract class SmsManagerProxy {
    private static SmsManagerProxy INSTANCE = null;

    /**
     * Public codes that callers can compare with the result codes of a send.
     */
    public static final int RESULT_ERROR_NO_SERVICE = 4;
    public static final int RESULT_ERROR_NULL_PDU = 3;
    public static final int RESULT_ERROR_RADIO_OFF = 2;

    public static final SmsManagerProxy getDefault() {
        // The instance is created lazily and then reused, so the class check happens only once.
        if (INSTANCE == null) {
            if (ReflectionFacade.classDefined("android.telephony.SmsManager")) {
                INSTANCE = new NewSmsManagerProxy();
            }
            else {
                INSTANCE = new OldSmsManagerProxy();
            }
        }

        return INSTANCE;
    }

    /**
     * Every call goes to the subclass that getDefault chose and cached.
     */
    public abstract ArrayList<String> divideMessage(
            final String text);

    public abstract void sendMultipartTextMessage(
            final String destinationAddress,
            final String scAddress,
            final ArrayList<String> parts,
            final ArrayList<PendingIntent> sentIntents,
            final ArrayList<PendingIntent> deliveryIntents);

    public abstract void sendTextMessage(
            final String destinationAddress,
            final String scAddress,
            final String text,
            final PendingIntent sentIntent,
            final PendingIntent deliveryIntent);
}

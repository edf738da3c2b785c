/*
 * Stand-in for the device's SMS service under Robolectric, which has none: SmsManager asks that
 * service for the preferred SMS subscription before it divides a message, so this shadow answers
 * with the device's default SMS subscription. Robolectric's ShadowSmsManager still records what is
 * sent. robolectric.properties installs it.
 */
package com.drarezo.android.stubs;

import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class ShadowSmsSubscription extends ShadowSmsManager {

    @Implementation
    protected int getSubscriptionId() {
        return SubscriptionManager.getDefaultSmsSubscriptionId();
    }
}

/*
 * Stand-in for the phone's radio and the telco behind it, which no machine here has: a Robolectric
 * shadow of SmsManager that keeps each SMS the library sends until carry() carries it, reporting
 * it sent and delivered and handing it to the gateway of the UPI API server stand-in.
 */
package standin.radio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayDeque;
import java.util.Deque;

import standin.upiserver.UpiApiServer;

@Implements(SmsManager.class)
public class PhoneRadio extends ShadowSmsManager {

    private static final Deque<TextSmsParams> OUTBOX = new ArrayDeque<>();

    @Implementation
    @Override
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                                   PendingIntent sentIntent, PendingIntent deliveryIntent) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        synchronized (OUTBOX) {
            OUTBOX.add(getLastSentTextMessageParams());
        }
    }

    /** The SMS the library sent last, carried or not; null when none. */
    public static TextSmsParams lastSent() {
        synchronized (OUTBOX) {
            return OUTBOX.peekLast();
        }
    }

    /**
     * Carries the oldest SMS still waiting from the SIM of [fromMobile]: reports it sent, hands it
     * to [server]'s gateway, then reports it delivered. False when none waits.
     */
    public static boolean carry(Context context, UpiApiServer server, String fromMobile)
            throws PendingIntent.CanceledException {
        TextSmsParams sms;
        synchronized (OUTBOX) {
            sms = OUTBOX.poll();
        }
        if (sms == null) return false;
        sms.getSentIntent().send(context, Activity.RESULT_OK, null);
        server.deliverSms(fromMobile, sms.getDestinationAddress(), sms.getText());
        sms.getDeliveryIntent().send(context, Activity.RESULT_OK, null);
        return true;
    }

    /** Forgets every SMS sent so far; call it at the start of each run. */
    public static void reset() {
        ShadowSmsManager.reset();
        synchronized (OUTBOX) {
            OUTBOX.clear();
        }
    }
}

/*
 * Handles the sent and delivered broadcasts for the verification SMS. Each action unregisters its
 * own receiver on arrival, so it is handled once. A result other than RESULT_OK fails binding. A
 * successful delivery starts the first retry timer, whose CheckDeviceStatusRetryAction begins
 * device-status polling.
 */
package com.payu.upiboltcore.npci

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.payu.upiboltcore.constants.UPIConstants

class SmsStatusReceiver(
    private val manager: SMSVerificationManager
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        when (intent.action) {

            "SMS_SENT" -> {
                // The receiver is unregistered before resultCode is checked, so it is released
                // even when binding fails.
                context.unregisterReceiver(manager.smsSentReceiver)

                if (resultCode != Activity.RESULT_OK) {
                    manager.fail()
                }
            }

            "SMS_DELIVERED" -> {
                context.unregisterReceiver(manager.smsDeliveredReceiver)

                if (resultCode != Activity.RESULT_OK) {
                    manager.fail()
                } else {
                    // Polling starts only after delivery is confirmed, with the first check one
                    // interval later.
                    manager.retryTimer = CountDownHelper(
                        UPIConstants.SMS_VERIFICATION_CHECK_INTERVAL_MILLIS,
                        null,
                        CheckDeviceStatusRetryAction(manager)
                    )
                    manager.retryTimer?.start()
                }
            }
        }
    }
}

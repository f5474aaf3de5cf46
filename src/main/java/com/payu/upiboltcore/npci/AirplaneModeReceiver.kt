package com.payu.upiboltcore.npci

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Ends the device binding when airplane mode is switched on while it runs, since the binding SMS
 * can then no longer go out.
 */
class AirplaneModeReceiver(private val manager: SMSVerificationManager) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The "state" extra is true when airplane mode turns on; switching it off, or a missing
        // extra, does nothing.
        if (intent.getBooleanExtra("state", false)) {
            manager.fail("Airplane mode in on")
        }
    }
}

/*
 * Runs when a retry timer ends and issues the next device-status check. This continues while the
 * attempt count allows, and otherwise ends binding with a timeout failure. Each call gets a fresh
 * reference id and a new CheckDeviceStatusCallback, which may schedule this action again.
 */
package com.payu.upiboltcore.npci

import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.utils.AnalyticsLogger
import org.json.JSONObject
import java.util.UUID

class CheckDeviceStatusRetryAction(private val manager: SMSVerificationManager) :
    () -> Unit {
    override fun invoke() {
        // The check uses <=, so a call is still made when attempt equals maxAttempts. For example,
        // with maxAttempts 3, attempt 3 sends a request and attempt 4 fails.
        if (manager.attempt <= manager.maxAttempts) {
            // The lock is the Unit singleton, so this block shares its monitor with any other code
            // in the process that synchronizes on Unit.
            synchronized(Unit) {
                // A new id per attempt pairs this request log entry with the response entry the
                // callback writes.
                val referenceId = UUID.randomUUID().toString()
                val startTime = System.currentTimeMillis()
                AnalyticsLogger.log(
                    manager.context,
                    "checkDeviceStatus",
                    JSONObject().apply {
                        put("issuingBanks", PluginSession.issuingBanks.joinToString(","))
                    }.toString(),
                    false,
                    "SDK_CORE_PAYU_Request",
                    referenceId
                )
                // Queries the banks still listed in PluginSession.issuingBanks, the same list
                // logged above.
                manager.registrationApi.checkDeviceStatus(
                    PluginSession.issuingBanks,
                    referenceId,
                    manager.mobileNumber,
                    CheckDeviceStatusCallback(
                        manager,
                        startTime,
                        referenceId
                    )
                )
            }
        } else {
            manager.fail("Device binding timeout")
        }
    }
}

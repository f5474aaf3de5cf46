/*
 * Handles each device-status response during SMS device binding and decides whether binding is
 * finished, needs another check, or has failed. A successful response is logged, counted in the
 * manager's attempt count, and then handled by its smsStatus. For "SS", both timers are stopped. A
 * user who is not pre-registered then goes through a server-generated-id re-verify via
 * ReVerifyCallback; a pre-registered user is marked registered at once. For "SN", a new retry
 * timer runs CheckDeviceStatusRetryAction, which issues the next check with a new instance of this
 * callback. All progress is kept on the shared SMSVerificationManager (attempt, timers,
 * isRegistered, receivers).
 */
package com.payu.upiboltcore.npci

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.constants.RegistrationState
import com.payu.upiboltcore.constants.UPIConstants
import com.payu.upiboltcore.models.CheckDeviceStatusResponse
import com.payu.upiboltcore.models.DeviceRegistrationStatus
import com.payu.upiboltcore.utils.AnalyticsLogger

class CheckDeviceStatusCallback(
    private val manager: SMSVerificationManager,
    private val startTime: Long,
    private val requestId: String
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // A response of another type, or one with no result, returns here. In that case attempt is
        // not counted and no timer is cancelled or scheduled.
        val apiResponse = response as? CheckDeviceStatusResponse
        val statusResult = apiResponse?.result ?: return

        AnalyticsLogger.log(
            manager.context,
            "checkDeviceStatus",
            statusResult.getJSONObject().toString(),
            false,
            "SDK_CORE_PAYU_Response",
            requestId,
            System.currentTimeMillis() - startTime,
            status = "success"
        )

        // CheckDeviceStatusRetryAction compares this count with maxAttempts before its next call.
        // Each parsed response therefore moves the loop toward the timeout failure. Error
        // responses never reach this line.
        manager.attempt++

        when (statusResult.smsStatus) {

            "SS" -> {
                // Both timers are stopped so that neither the binding timeout nor a pending retry
                // fires after the device is confirmed.
                manager.timeoutTimer?.cancel()
                manager.retryTimer?.cancel()

                if (!manager.isPreRegUser) {

                    // This shadows the constructor's startTime, so the elapsed time
                    // ReVerifyCallback logs covers only the re-verify call.
                    val startTime = System.currentTimeMillis()

                    AnalyticsLogger.log(
                        manager.context,
                        "reVerifyServerGenId",
                        "",
                        false,
                        "SDK_CORE_PAYU_Request",
                        requestId
                    )

                    // statusResult is handed on so ReVerifyCallback can pass it to onRegistered
                    // once re-verification succeeds.
                    manager.registrationApi.reVerifyServerGenId(
                        "UD",
                        requestId,
                        ReVerifyCallback(
                            manager,
                            startTime,
                            requestId,
                            statusResult
                        )
                    )

                } else {

                    // The pre-registered path skips re-verification. The SMS sent and delivered
                    // receivers are not touched here because SmsStatusReceiver unregisters each
                    // one when its broadcast arrives.
                    manager.isRegistered = true
                    (manager.context as AppCompatActivity)
                        .lifecycle.removeObserver(manager.lifecycleObserver)
                    manager.context.unregisterReceiver(manager.airplaneModeReceiver)

                    PluginSession.registrationStatus = DeviceRegistrationStatus(RegistrationState.REGISTERED)
                    manager.onRegistered(statusResult)
                }
            }

            "SN" -> {
                // Assigning a new CountDownHelper replaces the retryTimer reference. Status values
                // other than "SS" and "SN" schedule nothing, so polling stops without success or
                // failure.
                manager.retryTimer = CountDownHelper(
                    UPIConstants.SMS_VERIFICATION_CHECK_INTERVAL_MILLIS,
                    null,
                    CheckDeviceStatusRetryAction(manager)
                )
                manager.retryTimer?.start()
            }
        }
    }

    /**
     * Any API error ends binding. The observer, both timers and all three receivers are released
     * before the caller hears of the error.
     */
    override fun onApiError(errorCode: Int, errorMessage: String) {
        (manager.context as AppCompatActivity)
            .lifecycle.removeObserver(manager.lifecycleObserver)
        manager.timeoutTimer?.cancel()
        manager.retryTimer?.cancel()

        // Exceptions from unregisterReceiver are only logged. Once one call throws, the calls
        // after it in this block are not made.
        try {
            manager.context.unregisterReceiver(manager.airplaneModeReceiver)
            manager.context.unregisterReceiver(manager.smsSentReceiver)
            manager.context.unregisterReceiver(manager.smsDeliveredReceiver)
        } catch (e: Exception) {
            Log.d(manager.TAG, "Unregister exception")
        }

        // The caller is notified before the failure is logged, so the analytics entry is written
        // after onError returns.
        manager.onError(errorCode, errorMessage)

        AnalyticsLogger.log(
            manager.context,
            "checkDeviceStatus",
            errorMessage,
            true,
            "SDK_CORE_PAYU_Response",
            requestId,
            System.currentTimeMillis() - startTime,
            errorCode.toString(),
            status = "failure"
        )
    }
}

/*
 * Completes binding after an "SS" status for a user who is not pre-registered. On success, it
 * marks the manager registered, releases the lifecycle observer and airplane-mode receiver, stores
 * the returned server-generated id in memory and shared preferences, and re-collects device info.
 * It then sets the session status to REGISTERED and reports the earlier status result. On error,
 * it logs and tears down the same observer, timers and receivers that CheckDeviceStatusCallback
 * releases on error, then reports onError.
 */
package com.payu.upiboltcore.npci

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.constants.RegistrationState
import com.payu.upiboltcore.models.CheckDeviceStatusResult
import com.payu.upiboltcore.models.DeviceRegistrationStatus
import com.payu.upiboltcore.models.VerifyServerGenIDResponse
import com.payu.upiboltcore.utils.AnalyticsLogger
import com.payu.upiboltcore.utils.Utils

class ReVerifyCallback(
    private val manager: SMSVerificationManager,
    private val startTime: Long,
    private val requestId: String,
    private val result: CheckDeviceStatusResult
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {

        // This is a hard cast: any other response type throws here, before anything is logged or
        // registered.
        val verifyResponse = response as VerifyServerGenIDResponse

        AnalyticsLogger.log(
            manager.context,
            "reVerifyServerGenId",
            verifyResponse.result.getJSONObject().toString(),
            false,
            "SDK_CORE_PAYU_Response",
            requestId,
            System.currentTimeMillis() - startTime,
            status = "success"
        )

        // DeviceBindingTimeoutAction reads this flag. Setting it first means a timeout firing
        // later reports success rather than failure.
        manager.isRegistered = true
        (manager.context as AppCompatActivity)
            .lifecycle.removeObserver(manager.lifecycleObserver)
        manager.context.unregisterReceiver(manager.airplaneModeReceiver)

        // The new id is kept in DeviceInfoCollector and under "sp_appGenId" in shared preferences.
        // Both happen before device info is collected again.
        val appGenId = verifyResponse.result.servGenId
        DeviceInfoCollector.appGenId = appGenId
        Utils.saveStringInSP(
            manager.context,
            "sp_appGenId",
            appGenId
        )
        DeviceInfoCollector.collectDeviceInfo(manager.context)

        PluginSession.registrationStatus = DeviceRegistrationStatus(RegistrationState.REGISTERED)

        // The caller receives the device-status result captured at construction, not this verify
        // response.
        manager.onRegistered(result)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {

        // Here the failure is logged before onError is called, unlike in
        // CheckDeviceStatusCallback.
        AnalyticsLogger.log(
            manager.context,
            "reVerifyServerGenId",
            errorMessage,
            true,
            "SDK_CORE_PAYU_Response",
            requestId,
            System.currentTimeMillis() - startTime,
            errorCode.toString(),
            status = "failure"
        )

        (manager.context as AppCompatActivity)
            .lifecycle.removeObserver(manager.lifecycleObserver)

        // Timers are cancelled again so the error path leaves none running, whatever stopped them
        // earlier.
        manager.timeoutTimer?.cancel()
        manager.retryTimer?.cancel()

        // An exception from one unregister call is only logged, and the calls after it are
        // skipped.
        try {
            manager.context.unregisterReceiver(manager.airplaneModeReceiver)
            manager.context.unregisterReceiver(manager.smsSentReceiver)
            manager.context.unregisterReceiver(manager.smsDeliveredReceiver)
        } catch (e: Exception) {
            Log.d(manager.TAG, "Unregister exception")
        }

        manager.onError(errorCode, errorMessage)
    }
}

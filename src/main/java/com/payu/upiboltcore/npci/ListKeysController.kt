/*
 * Starts a list-keys request for the current device. It joins device info with a CL challenge into
 * a credential string, logs the request under a fresh reference id, and sends it through
 * UpiTokenApiClient. The result comes back through a ListKeysCallback that logs the outcome and
 * then calls the caller's lambdas.
 */
package com.payu.upiboltcore.npci

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.payu.upiboltcore.models.ListKeysResponse
import com.payu.upiboltcore.network.UpiTokenApiClient
import com.payu.upiboltcore.utils.AnalyticsLogger
import com.payu.upiboltcore.utils.Utils
import org.json.JSONObject
import org.npci.upi.security.services.CLServices
import java.util.Locale
import java.util.UUID

class ListKeysController(
    private val tokenApiClient: UpiTokenApiClient,
    private val clServices: CLServices
) {

    /**
     * Fails with code 1 when DeviceInfoCollector has no device info.
     */
    fun requestListKeys(
        context: FragmentActivity,
        onSuccess: (ListKeysResponse) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        // Device info is read once here and used for every field of the credential string. Without
        // it, the request is never sent.
        val deviceInfo = DeviceInfoCollector.deviceInfo
        deviceInfo?.let {
            val challenge =
                ChallengeHelper.getChallenge(clServices)
            // The fields are pipe-joined in a fixed order. For example, deviceId D, appName A,
            // mobileNo M and challenge C give "D|A|M|C".
            val credDataValue =
                deviceInfo.deviceId + "|" + deviceInfo.appName + "|" + deviceInfo.mobileNo + "|" + challenge
            // The challenge and the device fields it is joined with are not written to the log.
            Log.d("CL_Logs_SDK_challenge", "Challenge fetched")
            // The reference id correlates the log entries and the request. txnId is a separate id
            // that is both logged and sent.
            val referenceId = UUID.randomUUID()
                .toString()
            val startTime = System.currentTimeMillis()
            val txnId = Utils.generateUUID()
            val payload = JSONObject().apply {
                put("txnId", txnId)
            }.toString()
            AnalyticsLogger.log(
                context,
                "listKeys",
                payload,
                false,
                "SDK_CORE_PAYU_Request",
                referenceId
            )
            tokenApiClient.requestListKeys(
                credDataValue,
                "initial".uppercase(Locale.ROOT),
                txnId,
                referenceId,
                ListKeysCallback(
                    startTime = startTime,
                    context = context,
                    requestId = referenceId,
                    onSuccess = onSuccess,
                    onFailure = onFailure
                )
            )
        } ?: onFailure(1, "SDK Not initialized")
    }
}

package com.payu.upiboltcore.npci

import android.content.Context
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.network.UpiTokenApiClient
import com.payu.upiboltcore.utils.AnalyticsLogger
import com.payu.upiboltcore.utils.Utils
import java.security.SecureRandom
import java.util.UUID
import org.json.JSONObject
import org.npci.upi.security.services.CLServices

/** Receives the hex token once the app is registered with CL, to build the trust from it. */
typealias HexTokenHandler = (Any?) -> Unit

/** Receives the error code and message when no token could be had. */
typealias FailureForwarder = (Any?, Any?) -> Unit

/**
 * Requests the NPCI token for app registration, encrypts it and registers the app with CL services.
 */
class UpiRegistrationManager(
    private val tokenApiClient: UpiTokenApiClient,
    val clServices: CLServices
) {
    /**
     * The public entry always starts with retryCount 0.
     */
    fun requestToken(
        context: FragmentActivity,
        onToken: HexTokenHandler,
        onFailure: FailureForwarder,
        requestCode: Int
    ) = requestTokenInternal(context, requestCode, onToken, onFailure, 0)

    fun requestTokenInternal(
        context: Context,
        requestCode: Int,
        onToken: (Any?) -> Unit,
        onFailure: (Any?, Any?) -> Unit,
        retryCount: Int
    ) {
        val payloadType = "initial"
        // Without device info, no request is sent and no callback ever fires.
        DeviceInfoCollector.deviceInfo?.let { info ->
            val requestId = UUID.randomUUID().toString()
            val startTime = System.currentTimeMillis()
            val challenge = ChallengeHelper.getChallenge(clServices)
            // Field order here is deviceId|appName|mobileNo|challenge. This differs from the key
            // input in encryptToken.
            val credDataValue = "${info.deviceId}|${info.appName}|${info.mobileNo}|$challenge"
            val txnId = Utils.generateUUID()

            val notesJson = JSONObject().apply {
                put("txnId", txnId)
            }.toString()
            AnalyticsLogger.log(
                context = context,
                eventType = "npciToken",
                event = notesJson,
                isExceptionOccurred = false,
                eventName = "SDK_CORE_PAYU_Request",
                id = requestId
            )
            tokenApiClient.requestToken(
                credDataValue = credDataValue,
                credType = payloadType.uppercase(),
                txnId = txnId,
                referenceId = requestId,
                callback = NpciTokenCallback(startTime, context, requestId, this, onToken, onFailure, requestCode, retryCount))
        }
    }

    companion object {
        /** Logs the failed token response and forwards the error to [onFailure]. */
        fun reportFailure(requester: UpiRegistrationManager, context: Context, errorCode: Int, errorMessage: String, requestStartTime: Long, requestId: String, onFailure: (Any?, Any?) -> Unit) {
            val endTime = System.currentTimeMillis()
            // Elapsed time since the request, the same measure as the success path.
            val duration = endTime - requestStartTime
            AnalyticsLogger.log(
                context = context,
                eventType = "npciToken",
                event = errorMessage,
                isExceptionOccurred = true,
                eventName = "SDK_CORE_PAYU_Response",
                id = requestId,
                errorCode = errorCode.toString(),
                timeStamp = duration,
                status = "failure"
            )
            onFailure(errorCode, errorMessage)
        }

        /** Preference key under which the UPI token of the first issuing bank is stored. */
        fun preferenceKey(): String =
            "pref_upi_token_" + PluginSession.getIssuingBanks()[0]

        /** Encrypts a salted hash of the device info with [hexToken] as the key, then hands it and the salt to [callback]. */
        internal fun encryptToken(hexToken: String, callback: RegisterAppLambda) {
            // Silent when device info is missing; the callback is never invoked.
            DeviceInfoCollector.deviceInfo?.let { info ->
                try {
                    val secureRandom = SecureRandom()
                    // A fresh 16-byte salt is made per call. It feeds the device-info hash and is the
                    // third argument below, and is also handed on as 24 Base64 characters.
                    val saltBytes = ByteArray(16).apply { secureRandom.nextBytes(this) }
                    val randomBase64 = Base64.encodeToString(saltBytes, Base64.NO_WRAP)

                    // Order here is appName|mobileNo|deviceId.
                    val deviceInfoString = "${info.appName}|${info.mobileNo}|${info.deviceId}"
                    val deviceInfoHash = Utils.generateSHA256Hash(deviceInfoString, saltBytes)
                    // The hex token must be even-length hex, as produced in NpciTokenCallback.
                    val tokenBytes = Utils.hexStringToByteArray(hexToken)
                    val encryptedBytes = Utils.encrypt(tokenBytes, deviceInfoHash, saltBytes)

                    // DEFAULT inserts line breaks and a trailing newline, unlike the NO_WRAP salt.
                    val encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
                    callback(encryptedBase64, randomBase64)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFailure(107, "SDK Not initialized")
                }
            }
        }
    }
}

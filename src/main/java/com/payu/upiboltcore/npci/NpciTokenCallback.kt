/*
 * Handles the server reply to the NPCI token request made by UpiRegistrationManager. On success
 * the Base64 token is turned into hex, and the round trip time is logged with the token masked.
 * The hex token then goes to encryptToken, whose RegisterAppLambda registers the app and calls
 * onToken. Errors are logged and passed to onFailure, except code 63, which goes to the host's
 * apiFailureCallback when one is set.
 */
package com.payu.upiboltcore.npci

import android.content.Context
import android.util.Base64
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.utils.AnalyticsLogger
import com.payu.upiboltcore.utils.maskAllButLast5
import java.math.BigInteger
import org.json.JSONObject

class NpciTokenCallback(
    private val requestStartTime: Long,
    private val context: Context,
    private val requestId: String,
    private val requester: UpiRegistrationManager,
    private val onToken: (Any?) -> Unit,
    private val onFailure: (Any?, Any?) -> Unit,
    private val requestCode: Int,
    private val retryCount: Int
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        val npciToken: String = response as String
        val tokenBytes = Base64.decode(npciToken, Base64.NO_WRAP)
        // BigInteger(1, …) reads the bytes as a positive number, and %040x pads with zeros to at
        // least 40 hex digits. So a 20-byte token always gives exactly 40 digits, leading zero
        // bytes included.
        val hexToken = String.format("%040x", BigInteger(1, tokenBytes))
        val endTime = System.currentTimeMillis()
        val duration = endTime - requestStartTime
        val notesJson = JSONObject().apply {
            put("npciToken", maskAllButLast5(npciToken))
        }.toString()
        AnalyticsLogger.log(
            context = context,
            eventType = "npciToken",
            event = notesJson,
            isExceptionOccurred = false,
            eventName = "SDK_CORE_PAYU_Response",
            id = requestId,
            timeStamp = duration,
            status = "success"
        )
        // Without collected device info nothing further happens, and neither callback is called.
        DeviceInfoCollector.deviceInfo?.let { info ->
            UpiRegistrationManager.encryptToken(
                hexToken, RegisterAppLambda(requester, info, context, hexToken, onToken, onFailure)
            )
        }
    }

    override fun onApiError(code: Int, errorMessage: String) {
        if (code == 63) {
            if (PluginSession.initParams?.apiFailureCallback == null) {
                UpiRegistrationManager.reportFailure(requester, context, code, errorMessage, requestStartTime, requestId, onFailure)
            } else {
                val customError = PayUUPIBoltResponse(requestCode, code, errorMessage)
                val callback = PluginSession.initParams?.apiFailureCallback
                // The host receives the error, a RetryingCallback built from this request's state,
                // and the current retryCount.
                callback?.onApiFailed(customError, RetryingCallback(
                    requester, context, requestCode, onToken, onFailure, retryCount, code, errorMessage, requestStartTime, requestId
                ), retryCount)
            }
        } else {
            UpiRegistrationManager.reportFailure(requester, context, code, errorMessage, requestStartTime, requestId, onFailure)
        }
    }
}

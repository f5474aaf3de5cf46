package com.payu.upiboltcore.features

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.constants.payuResponseTypeMap
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.utils.AnalyticsLogger
import org.json.JSONObject

/**
 * What the registration, management and transaction controllers share: running the action of a
 * public call, logging its request and reporting its outcome to the host's callback.
 */
abstract class BaseUpiFeature(activity: FragmentActivity) {

    /**
     * Kept only so logEvent can pass an activity to the analytics logger.
     */
    internal val hostActivity = activity

    /** When the running call started, for the time taken that its logs carry. */
    var startTime: Long? = null

    /** The id of the current init session, sent as the reference of requests. */
    val sessionId: String?
        get() = PluginSession.sessionId

    /** The transaction id the host gave at init. */
    val txnId: String?
        get() = PluginSession.initTxnId

    /** Runs [action] for the public call [requestCode], handing it the call's event name. */
    fun execute(requestCode: Int, callback: PayUUPIBoltCallBack, action: (String) -> Unit) {
        // startTime belongs to the instance, so a later execute on the same feature resets it for
        // any call still running.
        startTime = System.currentTimeMillis()
        // A request code missing from the map gets the event name "requestUnknown".
        action(payuResponseTypeMap[requestCode] ?: "requestUnknown")
    }

    /**
     * Logs with a null status, which logEvent never flags as an error.
     */
    fun logRequest(eventName: String, eventData: String, transactionId: String? = null, txnAmount: Double? = null) {
        // If startTime is null this measures from the epoch, so timeTaken becomes the full current
        // time in milliseconds.
        val txnTimeTaken = System.currentTimeMillis() - (startTime ?: 0)

        logEvent(
            baseUpiFeature = this,
            eventName = eventName,
            data = eventData,
            flow = "SDK_CORE_PAYU_Request",
            refId = sessionId,
            transactionId = transactionId,
            timeTaken = txnTimeTaken,
            status = null,
            amount = txnAmount
        )
    }

    /** Logs the response, then reports success with [eventData] as message and [result]. */
    fun sendSuccessResponse(
        requestCode: Int,
        eventData: String,
        eventName: String,
        callback: PayUUPIBoltCallBack,
        result: Any? = null,
        transactionId: String? = null,
        requestAmount: Double? = null
    ) {
        // The event is logged before the callback runs, so it is recorded even if the host's
        // callback throws.
        logEvent(this, eventName, eventData, "SDK_CORE_PAYU_Response", sessionId, transactionId,
            System.currentTimeMillis() - (startTime ?: 0), "success", requestAmount)
        // Success is always reported with code 0.
        callback.onPayUSuccess(PayUUPIBoltResponse(requestCode, 0, eventData, result))
    }

    /** Logs the failure, then reports it with [failureCode] and [failureMessage]. */
    fun sendErrorResponse(
        requestCode: Int,
        failureCode: Int,
        failureMessage: String,
        eventName: String,
        callback: PayUUPIBoltCallBack,
        transactionId: String? = null,
        requestAmount: Double? = null
    ) {
        // The failure message doubles as the status, so the event is flagged as an error unless
        // the message is exactly "success".
        logEvent(this, eventName, failureMessage, "SDK_CORE_PAYU_Response", sessionId, transactionId,
            System.currentTimeMillis() - (startTime ?: 0), failureMessage, requestAmount)
        callback.onPayUFailure(PayUUPIBoltResponse(requestCode, failureCode, failureMessage))
    }

    companion object {
        /**
         * Sends one event to analytics; a [status] other than "success" marks it as an
         * error.
         */
        fun logEvent(
            baseUpiFeature: BaseUpiFeature, eventName: String, data: String, flow: String, refId: String?,
            transactionId: String?, timeTaken: Long, status: String?, amount: Double?
        ) {
            // On Android, put with a null value removes the key, so a null txnId or amount is left
            // out of the event.
            val event = JSONObject().put("data", data).put("txnId", transactionId).put("amount", amount).toString()
            // A null refId is sent as an empty string.
            AnalyticsLogger.log(
                baseUpiFeature.hostActivity, eventName, event, status != null && status != "success",
                flow, refId.orEmpty(), timeTaken, status = status
            )
        }
    }
}

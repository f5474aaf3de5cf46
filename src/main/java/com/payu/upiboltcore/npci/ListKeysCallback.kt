/*
 * Adapts list-keys API outcomes for the caller. Each outcome is logged with its elapsed time since
 * startTime under the request id, then forwarded to the success or failure lambda supplied by
 * ListKeysController.
 */
package com.payu.upiboltcore.npci

import android.content.Context
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.ListKeysResponse
import com.payu.upiboltcore.utils.AnalyticsLogger
import org.json.JSONObject

class ListKeysCallback(
    private val startTime: Long,
    private val context: Context,
    private val requestId: String,
    private val onSuccess: (ListKeysResponse) -> Unit,
    private val onFailure: (Int, String) -> Unit
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // This is a hard cast: any other response type throws here, before logging, and onSuccess
        // is never reached.
        val listKeysResponse = response as ListKeysResponse
        // Only the result's txnId goes into the analytics entry; the rest of the response is not
        // logged.
        val resultJson = JSONObject().apply {
            put("txnId", listKeysResponse.result.txnId)
        }.toString()

        AnalyticsLogger.log(
            context,
            "listKeys",
            resultJson,
            false,
            "SDK_CORE_PAYU_Response",
            requestId,
            System.currentTimeMillis() - startTime,
            status = "success"
        )

        onSuccess(listKeysResponse)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        AnalyticsLogger.log(
            context,
            "listKeys",
            errorMessage,
            true,
            "SDK_CORE_PAYU_Response",
            requestId,
            System.currentTimeMillis() - startTime,
            errorCode.toString(),
            status = "failure"
        )

        // Failure is forwarded only after the error and its code have been logged.
        onFailure(errorCode, errorMessage)
    }
}

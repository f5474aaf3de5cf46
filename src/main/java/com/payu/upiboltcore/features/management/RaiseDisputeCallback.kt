package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.RaiseDisputeResponse

/**
 * Receives dispute response and forwards result or error to [callBack].
 */
internal class RaiseDisputeCallback(
    private val callBack: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String,
    private val txnId: String?
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // This cast throws if the success payload is anything other than a RaiseDisputeResponse.
        response as RaiseDisputeResponse
        val result = response.result
        val resultObj = result.getJSONObject().toString()
        // Code 110 matches the code used for validation errors in RaiseDisputeAction, so every
        // dispute outcome is reported under the same code.
        controller.sendSuccessResponse(
            110,
            resultObj, eventName,
            callBack, result, txnId
        )
    }

    /**
     * The caller's transaction ID is forwarded with the error, so failures can be matched to the
     * disputed transaction.
     */
    override fun onApiError(code: Int, message: String) {
        controller.sendErrorResponse(
            110,
            code, message, eventName, callBack, txnId, null
        )
    }
}

package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.RemoveAccountResponse

/**
 * Receives remove-account response and forwards result or error to [callBack].
 */
internal class RemoveAccountCallback(
    private val callBack: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // This cast throws unless the success payload is a RemoveAccountResponse.
        response as RemoveAccountResponse
        val result = response.result
        // The result is serialised with the same true, true flags that RemoveAccountAction uses
        // when logging the account.
        val resultObj = result.getJSONObject(true, true).toString()
        controller.sendSuccessResponse(
            118,
            resultObj, eventName,
            callBack, result, null
        )
    }

    /**
     * Errors carry no transaction ID, unlike dispute errors.
     */
    override fun onApiError(code: Int, message: String) {
        controller.sendErrorResponse(
            118,
            code, message, eventName, callBack, null, null
        )
    }
}

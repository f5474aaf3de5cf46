/*
 * Reports the outcome of the change MPIN API to the caller through the controller. It uses code
 * 106 on both the success path and the error path.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.ChangeMPinResponse

internal class ChangeMPinCallback(
    private val callBack: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // The response must be a ChangeMPinResponse, or this cast throws ClassCastException. Its
        // result is sent both as JSON text and as the object itself.
        val txn = (response as ChangeMPinResponse).result
        controller.sendSuccessResponse(
            106,
            txn.getJSONObject().toString(),
            eventName,
            callBack,
            txn,
            null
        )
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(
            106,
            errorCode,
            errorMessage,
            eventName,
            callBack,
            null,
            null
        )
    }
}

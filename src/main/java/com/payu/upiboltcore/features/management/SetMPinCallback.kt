/*
 * Reports the set MPIN outcome to the caller with code 102. It uses the fixed event name
 * "setMPIN_setMpin" rather than one passed in.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.SetMPinResponse

internal class SetMPinCallback(
    private val callBack: PayUUPIBoltCallBack,
    private val controller: UpiManagementController
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // The response must be a SetMPinResponse, or this cast throws. Its result goes out as JSON
        // built with getJSONObject(true) and as the object itself.
        val txn = (response as SetMPinResponse).result
        controller.sendSuccessResponse(
            102,
            txn.getJSONObject(true).toString(),
            "setMPIN_setMpin",
            callBack,
            txn,
            null
        )
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(
            102,
            errorCode,
            errorMessage,
            "setMPIN_setMpin",
            callBack,
            null,
            null
        )
    }
}

/*
 * Sends change MPIN errors to the caller with code 106. It passes only five arguments, where
 * ChangeMPinCallback also passes two trailing nulls.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

internal class ChangeMPinErrorHandler(
    private val callBack: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String,
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(
            106,
            errorCode,
            errorMessage,
            eventName,
            callBack
        )
    }
}

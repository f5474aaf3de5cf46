/*
 * Receives the outcome of the VPA de-registration call and reports it to the app through the
 * controller under code 112, clearing plugin data first when it succeeds.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.models.DeRegisterVPAResponse

class DeRegisterVpaCallback(
    private val callback: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // Unchecked cast, so a response of any other type throws ClassCastException here.
        val deRegisterVpaResponse = response as DeRegisterVPAResponse
        // Runs before the success is reported, so the app is only notified after the plugin's data
        // has been cleared.
        PayUUPIPlugin.clearData()
        val resultJson = deRegisterVpaResponse.result.getJSONObject().toString()
        controller.sendSuccessResponse(112, resultJson, eventName, callback, deRegisterVpaResponse.result, null)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(112, errorCode, errorMessage, eventName, callback, null, null)
    }
}

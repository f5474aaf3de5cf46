/*
 * Builds the de-registration request from the collected device info and the controller's txnId,
 * sends it, and hands the reply to DeRegisterVpaAsyncResponse, which feeds DeRegisterVpaCallback.
 * Calling it with an event name starts the flow, and both the success and the error path end in
 * the controller's code-112 responses.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.models.DeRegisterVPARequest
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.constants.ApiUrls

/**
 * Sends a DELETE request that de-registers the device's VPAs.
 */
class DeRegisterVpaRequestAction(
    private val controller: UpiManagementController,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        // The request is logged with an empty params string before any check, so it is logged even
        // when device info is missing.
        controller.logRequest(eventName, "")
        val repository = controller.managementRepository
        val apiCallback = DeRegisterVpaCallback(callback, controller, eventName)
        // Nothing is sent until the device info is available; the callback then gets code 1
        val deviceInfo = DeviceInfoCollector.deviceInfo
        if (deviceInfo == null) {
            ApiResponseHelper.postError(apiCallback, 1, "Request body missing")
        } else {
            val headerMap = RequestHeaders.buildHeaders()
            val request = DeRegisterVPARequest(deviceInfo, controller.txnId).getJSONObject().toString()
            val networkData: PayUNetworkData =
                NetworkRequestFactory.buildNetworkData(headerMap, request, ApiUrls.vpaUrl)
            // The repository goes to the async response object, while apiCallback receives the
            // parsed outcome.
            HttpRequestExecutor().execute("DELETE", networkData, DeRegisterVpaAsyncResponse(repository, apiCallback))
        }
    }
}

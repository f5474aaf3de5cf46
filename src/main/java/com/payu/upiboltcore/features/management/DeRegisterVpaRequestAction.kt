package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.models.DeRegisterVPARequest
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.constants.ApiUrls

/**
 * Sends a DELETE request that de-registers the context's VPA.
 */
class DeRegisterVpaRequestAction(
    private val context: UpiFeatureContext,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        context.logEvent(eventName, "")
        val repository = context.managementRepository
        val apiCallback = DeRegisterVpaCallback(callback, context, eventName)
        // Nothing is sent until the device info is available
        val deviceInfo = DeviceInfoCollector.deviceInfo
        if (deviceInfo != null) {
            val headerMap = repository.requestHeaders.createHeaderMap()
            val request = DeRegisterVPARequest(deviceInfo, context.vpa).getJSONObject().toString()
            val networkData: PayUNetworkData =
                repository.networkRequestFactory.createNetworkData(headerMap, request, ApiUrls.DEREGISTER_VPA_URL)
            // A new executor per call; the response handler routes the result to
            // DeRegisterVpaCallback.
            HttpRequestExecutor().execute("DELETE", networkData, DeRegisterVpaResponseHandler(repository, apiCallback))
        }
    }
}

package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.models.GetDisputeListRequest
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.constants.ApiUrls

/**
 * Posts a dispute-list request for the context's VPA.
 */
class DisputeListRequestAction(
    private val context: UpiFeatureContext,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        context.logEvent(eventName, "")
        val repository = context.managementRepository
        val apiCallback = DisputeListCallback(callback, context, eventName)
        // Nothing is sent until the device info is available
        val deviceInfo = DeviceInfoCollector.deviceInfo
        if (deviceInfo != null) {
            val headerMap = repository.requestHeaders.createHeaderMap()
            val request = GetDisputeListRequest(deviceInfo, context.vpa).getJSONObject().toString()
            val networkData: PayUNetworkData =
                repository.networkRequestFactory.createNetworkData(headerMap, request, ApiUrls.DISPUTE_LIST_URL)
            // The result is routed through AsyncApiResponseHandler, which parses into
            // DisputeListCallback.
            HttpRequestExecutor().execute("Post", networkData, AsyncApiResponseHandler(repository, apiCallback))
        }
    }
}

package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.models.GetDisputeListRequest
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.constants.ApiUrls

/**
 * Posts a request for the disputes the device's user raised.
 */
class DisputeListRequestAction(
    private val context: UpiManagementController,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        context.logRequest(eventName, "")
        val repository = context.managementRepository
        val apiCallback = DisputeListCallback(callback, context, eventName)
        // Nothing is sent until the device info is available; the callback then gets code 1
        val deviceInfo = DeviceInfoCollector.deviceInfo
        if (deviceInfo == null) {
            ApiResponseHelper.postError(apiCallback, 1, "Request body missing")
        } else {
            val headerMap = RequestHeaders.buildHeaders()
            val request = GetDisputeListRequest(deviceInfo, context.txnId).getJSONObject().toString()
            val networkData: PayUNetworkData =
                NetworkRequestFactory.buildNetworkData(headerMap, request, ApiUrls.disputeListUrl)
            // The result is routed through AsyncApiResponseHandler, which parses into
            // DisputeListCallback.
            HttpRequestExecutor().execute("Post", networkData, AsyncApiResponseHandler(repository, apiCallback))
        }
    }
}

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
    private val controller: UpiManagementController,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        controller.logRequest(eventName, "")
        val repository = controller.managementRepository
        val apiCallback = DisputeListCallback(callback, controller, eventName)
        // Nothing is sent until the device info is available; the callback then gets code 1
        val deviceInfo = DeviceInfoCollector.deviceInfo
        if (deviceInfo == null) {
            ApiResponseHelper.postError(apiCallback, 1, "Request body missing")
        } else {
            val headerMap = RequestHeaders.buildHeaders()
            val request = GetDisputeListRequest(deviceInfo, controller.txnId).getJSONObject().toString()
            val networkData: PayUNetworkData =
                NetworkRequestFactory.buildNetworkData(headerMap, request, ApiUrls.disputeListUrl)
            // The result is routed through DisputeListAsyncHandler, which parses into
            // DisputeListCallback.
            HttpRequestExecutor().execute("Post", networkData, DisputeListAsyncHandler(repository, apiCallback))
        }
    }
}

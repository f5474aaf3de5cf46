/*
 * Fetches the user's profile and routes the answer to a VpaAccountsCallback bound to the
 * controller. After logging the event, it either fails at once when device info is absent or POSTs
 * device info plus the session id to the profile URL. The raw reply goes through
 * GetProfileTaskListener, which parses it and calls the same VpaAccountsCallback for success or
 * error.
 */
package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.models.GetProfileRequest
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector

/**
 * Fetches the user's profile with its VPA accounts and hands the result to
 * [VpaAccountsCallback], which populates the account mapping in [UpiTransactionHandler].
 */
internal class GetProfileAction(
    private val controller: UpiTransactionHandler,
    private val payUUPIBoltCallBack: PayUUPIBoltCallBack
) : (String) -> Unit {

    override fun invoke(eventName: String) {
        controller.logRequest(eventName, "")
        // transactionRepository is handed to GetProfileTaskListener, which uses it to parse the
        // reply and to post results to the callback.
        val service = controller.transactionRepository
        // The controller's sessionId is sent as the request's referenceId.
        val referenceId = controller.sessionId
        val callback = VpaAccountsCallback(
            controller    = controller,
            eventName = eventName,
            payUUPIBoltCallBack   = payUUPIBoltCallBack
        )

        val deviceInfoData = DeviceInfoCollector.deviceInfo
        // With no device info no request is sent and the callback gets code 1.
        if (deviceInfoData == null) {
            ApiResponseHelper.postError(callback, 1, "Request body missing")
        } else {
            // Headers are built anew for every profile request.
            val headersObject = RequestHeaders.buildHeaders()
            val requestBody = GetProfileRequest(
                deviceInfo  = deviceInfoData,
                referenceId = referenceId
            ).getJSONObject().toString()

            val taskListener = GetProfileTaskListener(
                service  = service,
                callback = callback
            )

            val networkRequestData = NetworkRequestFactory.buildNetworkData(
                headers     = headersObject,
                postData    = requestBody,
                url         = ApiUrls.profileUrl
            )

            // The call returns at once; the result reaches the callback later through
            // taskListener, each call with its own executor.
            HttpRequestExecutor().execute("Post", networkRequestData, taskListener)
        }
    }
}

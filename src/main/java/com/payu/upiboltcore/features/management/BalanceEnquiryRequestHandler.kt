/*
 * Sends the balance enquiry to the server. It logs a request summary, builds a JSON body from the
 * account, the device info, the first captured credential and both transaction ids, and posts it
 * to the balance URL. The response travels through BalanceEnquiryTaskResponse into
 * BalanceEnquiryApiCallback, which reports to the SDK callback.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.BalanceEnquiryRequest
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

/**
 * Runs once the credentials have been captured, with the event name and the NPCI txn id from the
 * event handler.
 */
internal class BalanceEnquiryRequestHandler(
    private val callback: PayUUPIBoltCallBack,
    private val upiManager: UpiManagementController,
    private val accountInfo: AccountInfo,
    private val eventName: String,
    private val npciTxnId: String
) : (List<Credential>) -> Unit {
    override fun invoke(credentialList: List<Credential>) {
        val logData = JSONObject().apply {
            put("accountNo", accountInfo.accountNumber)
            // The VPA goes through maskAllButLast5 before it is logged, while the account number
            // is put in as stored.
            put("vpa", accountInfo.vpa.maskAllButLast5())
            put("npciTxnId", npciTxnId)
        }
        upiManager.logRequest(eventName, logData.toString())

        val managementApiClient = upiManager.managementRepository
        val accountId = accountInfo.accountId
        // The list must hold at least one credential, and only the first one is sent.
        val credential = credentialList[0]
        val apiCallback = BalanceEnquiryApiCallback(callback, upiManager, eventName)
        val deviceInfo = DeviceInfoCollector.deviceInfo
        // The request body cannot be built without the device info
        if (deviceInfo == null) {
            // Goes to the same apiCallback that the network path uses, with error code 1, and the
            // return means no request is sent.
            ApiResponseHelper.postError(apiCallback, 1, "Request body missing")
            return
        }
        val headerMap = RequestHeaders.buildHeaders()
        // The body carries both the per-request npciTxnId and the txnId held on the controller.
        val requestBody = BalanceEnquiryRequest(
            accountId,
            deviceInfo,
            credential,
            npciTxnId,
            accountInfo.vpa.orEmpty(),
            upiManager.txnId
        ).getJSONObject().toString()
        val payUAsyncTaskResponse = BalanceEnquiryTaskResponse(
            managementApiClient,
            apiCallback
        )
        val networkData =
            NetworkRequestFactory.buildNetworkData(headerMap, requestBody, ApiUrls.balanceUrl)
        HttpRequestExecutor().execute("Post", networkData, payUAsyncTaskResponse)
    }

}

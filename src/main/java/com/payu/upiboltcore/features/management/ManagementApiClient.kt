package com.payu.upiboltcore.features.management

import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.CheckTransactionStatusRequest
import com.payu.upiboltcore.models.ComplaintInfo
import com.payu.upiboltcore.models.DisputeTypeListRequest
import com.payu.upiboltcore.models.InitiateMPinRequest
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.models.RaiseDisputeRequest
import com.payu.upiboltcore.models.TransactionHistoryRequest
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.npci.DeviceInfoCollector

/**
 * API client for the management requests:
 *
 *  - [initiateMPin]           first step of setting the M-PIN
 *  - [raiseDispute]           raises a dispute for a transaction
 *  - [transactionHistory]     history between two dates
 *  - [disputeTypeList]        dispute types for a transaction
 *  - [checkTransactionStatus] status of one transaction
 *
 *  Requests without device info are not sent.
 */
class ManagementApiClient(
    val commonHeaders:     RequestHeaders,
    val upiCoreApiService: NetworkRequestFactory
) : ApiResponseHelper() {

    // ── INITIATE M-PIN ───────────────────────────────────────────────────────
    fun initiateMPin(
        accountInfo:    AccountInfo,
        payerType:      PayerType,
        cardNo:         String,
        expiry:         String,
        npciTxnId:      String,
        externalTxnId:  String?,
        apiCallback:    InitiateMPinCallback
    ) {
        val headerMap = commonHeaders.getCommonHeaders()
        // If device info has not been collected yet, the error goes to the callback with code 1
        // and nothing is sent; the other requests in this class return silently instead.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        // The body is serialised once here; later changes to accountInfo do not reach the request.
        // A null vpa is sent as an empty string.
        val requestStr = InitiateMPinRequest(
            accountId      = accountInfo.accountId,
            accountInfo    = accountInfo,
            deviceInfo     = deviceInfo,
            expiry         = expiry,
            cardNo         = cardNo,
            payerType      = payerType,
            onBehalfOf     = "DEBIT",
            virtualAddress = accountInfo.vpa ?: "",
            npciTxnId      = npciTxnId,
            refId          = PluginSession.initParams?.refId,
            refUrl         = accountInfo.refUrl,
            externalTxnId  = externalTxnId
        ).jsonObject.toString()

        // Each call builds a new executor, and the response handler gets this client so it can
        // post results or errors back to apiCallback.
        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.mpinUrl),
            InitiateMPinResponseHandler(this, apiCallback)
        )
    }

    // ── RAISE DISPUTE ────────────────────────────────────────────────────────
    fun raiseDispute(
        complaintInfo: ComplaintInfo,
        externalTxnId: String?,
        apiCallback:   RaiseDisputeApiCallback
    ) {
        // Without device info this returns without sending and without calling apiCallback, so the
        // caller never hears back.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: return

        val headerMap = commonHeaders.getCommonHeaders()
        val requestStr = RaiseDisputeRequest(
            complaintInfo = complaintInfo,
            deviceInfo    = deviceInfo,
            refId         = externalTxnId
        ).jsonObject.toString()

        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.disputeUrl),
            RaiseDisputeResponseHandler(this, apiCallback)
        )
    }

    // ── TRANSACTION HISTORY ──────────────────────────────────────────────────
    fun transactionHistory(
        startDate:     String,
        endDate:       String,
        externalTxnId: String?,
        apiCallback:   TransactionHistoryApiCallback
    ) {
        // As with the other requests, a missing device info means no request and no callback.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: return

        val headerMap = commonHeaders.getCommonHeaders()
        // The history request carries only the mobile number from device info, not the whole
        // device info object.
        val requestStr = TransactionHistoryRequest(
            startDate = startDate,
            endDate   = endDate,
            mobileNo  = deviceInfo.mobileNo,
            refId     = externalTxnId
        ).jsonObject.toString()

        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.txnHistoryUrl),
            TransactionHistoryResponseHandler(this, apiCallback)
        )
    }

    // ── DISPUTE TYPE LIST ────────────────────────────────────────────────────
    fun disputeTypeList(
        upiTransactionRefNo: String,
        externalTxnId:       String?,
        apiCallback:         DisputeTypeListApiCallback
    ) {
        // Returns with no callback when device info is absent, so the caller must not wait on
        // apiCallback for completion.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: return

        val headerMap = commonHeaders.getCommonHeaders()
        // The UPI transaction reference number is sent as npciTxnId for this request.
        val requestStr = DisputeTypeListRequest(
            deviceInfo    = deviceInfo,
            npciTxnId     = upiTransactionRefNo,
            externalTxnId = externalTxnId
        ).jsonObject.toString()

        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.disputesUrl),
            DisputeTypeListResponseHandler(this, apiCallback)
        )
    }

    // ── CHECK TRANSACTION STATUS ─────────────────────────────────────────────
    fun checkTransactionStatus(
        txnId:         String,
        externalTxnId: String?,
        apiCallback:   TransactionStatusApiCallback
    ) {
        // Returns with no callback when device info is absent.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: return

        val headerMap = commonHeaders.getCommonHeaders()
        // The status query is always sent as a TRANSACTION_STATUS action on behalf of the payee;
        // only the transaction ids vary.
        val requestStr = CheckTransactionStatusRequest(
            deviceInfo    = deviceInfo,
            actionType    = "TRANSACTION_STATUS",
            onBehalfOf    = "PAYEE",
            npciTxnId     = txnId,
            externalTxnId = externalTxnId
        ).jsonObject.toString()

        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.disputeStatusUrl),
            TransactionStatusAsyncResponse(this, apiCallback)
        )
    }
}

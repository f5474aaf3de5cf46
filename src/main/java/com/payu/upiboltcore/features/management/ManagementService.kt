/*
 * Sends the UPI management requests to the server as JSON POST calls. Every method follows the
 * same sequence: it reads DeviceInfoCollector.deviceInfo, and if that is null it posts error code
 * 1 to the callback through the inherited postError and returns. Otherwise it builds a request
 * model, serialises it with getJSONObject, and wraps it with fresh headers and the endpoint URL
 * via NetworkRequestFactory.buildNetworkData. It then runs the request on a new
 * HttpRequestExecutor. Each method pairs its callback with a matching response handler and passes
 * this service into it. Device info, headers and session values are read anew for each request.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.AddAccountRequest
import com.payu.upiboltcore.models.ChangeMPinRequest
import com.payu.upiboltcore.models.CheckTransactionStatusRequest
import com.payu.upiboltcore.models.ComplaintInfo
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.DisputeTypeListRequest
import com.payu.upiboltcore.models.InitiateMPinRequest
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.models.RaiseDisputeRequest
import com.payu.upiboltcore.models.TransactionHistoryRequest
import com.payu.upiboltcore.models.UserInfo
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.npci.DeviceInfoCollector

/**
 * API client for the management requests:
 *
 *  - [addAccount]     adds an account to the profile
 *  - [initiateMPin]           first step of setting the M-PIN
 *  - [changeMPin]             changes the M-PIN
 *  - [raiseDispute]           raises a dispute for a transaction
 *  - [transactionHistory]     history between two dates
 *  - [disputeTypeList]        dispute types for a transaction
 *  - [checkTransactionStatus] status of one transaction
 *
 *  Requests without device info are not sent; their callback gets code 1.
 */
class ManagementService(
    val commonHeaders:     RequestHeaders,
    val networkRequestFactory: NetworkRequestFactory
) : ApiResponseHelper() {

    // ── ADD ACCOUNT ──────────────────────────────────────────────────────────
    fun addAccount(
        userInfo:      UserInfo,
        transactionId: String?,
        apiCallback:   AddAccountCallback
    ) {
        // The return inside run leaves addAccount itself, so no request body is built when device
        // info is missing.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        // transactionId may be null and is passed into the request model unchanged.
        val requestStr = AddAccountRequest(deviceInfo, userInfo, transactionId).getJSONObject().toString()

        // The reply goes to AddAccountTaskResponse, along with this service and the
        // AddAccountCallback given by the caller.
        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(RequestHeaders.buildHeaders(), requestStr, ApiUrls.accountUrl),
            AddAccountTaskResponse(this, apiCallback)
        )
    }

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
        // Headers are built before the device-info check here, unlike in the other methods; when
        // device info is missing they are simply discarded.
        val headerMap = RequestHeaders.buildHeaders()
        // If device info has not been collected yet, the error goes to the callback with code 1
        // and nothing is sent, as with the other requests in this class.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        // setPinType is fixed to DEBIT, a null account VPA becomes an empty string, refId is null
        // when PluginSession.initParams is not set, and cardNo is sent as lastSixDigitDebitCardNo.
        val requestStr = InitiateMPinRequest(
            accountId      = accountInfo.accountId,
            accountInfo    = accountInfo,
            deviceInfo     = deviceInfo,
            expiryDate     = expiry,
            lastSixDigitDebitCardNo = cardNo,
            payerType      = payerType,
            setPinType     = "DEBIT",
            virtualAddress = accountInfo.vpa ?: "",
            npciTransactionId = npciTxnId,
            refId          = PluginSession.initParams?.refId,
            refUrl         = accountInfo.refUrl,
            referenceId    = externalTxnId
        ).getJSONObject().toString()

        // The reply is handled by InitiateMPinAsyncHandler, which is given this service and the
        // InitiateMPinCallback.
        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.mpinUrl),
            InitiateMPinAsyncHandler(this, apiCallback)
        )
    }

    // ── CHANGE M-PIN ─────────────────────────────────────────────────────────
    internal fun changeMPin(
        accountId:     String,
        credentials:   List<Credential>,
        payerType:     PayerType,
        vpa:           String,
        npciTxnId:     String,
        transactionId: String?,
        apiCallback:   ChangeMPinCallback
    ) {
        // After this check, the two credential lookups use first, which throws
        // NoSuchElementException when the list lacks an MPIN or an NMPIN entry. That case
        // therefore ends in an exception before any request is sent, not in a callback error.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        // The pad captures the old PIN as subtype "MPIN" and the new one as "NMPIN".
        val requestStr = ChangeMPinRequest(
            accountId          = accountId,
            mpinCredentials    = credentials.first { it.credentialSubType == "MPIN" },
            newMpinCredentials = credentials.first { it.credentialSubType == "NMPIN" },
            npciTransactionId  = npciTxnId,
            deviceInfo         = deviceInfo,
            payerType          = payerType,
            virtualAddress     = vpa,
            referenceId        = transactionId
        ).getJSONObject().toString()

        // Posted to mpinResetUrl; the reply goes to ChangeMPinTaskResponse with this service and
        // the callback.
        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(RequestHeaders.buildHeaders(), requestStr, ApiUrls.mpinResetUrl),
            ChangeMPinTaskResponse(this, apiCallback)
        )
    }

    // ── RAISE DISPUTE ────────────────────────────────────────────────────────
    fun raiseDispute(
        complaintInfo: ComplaintInfo,
        externalTxnId: String?,
        apiCallback:   ApiBaseCallback
    ) {
        // Unlike the other methods, raiseDispute accepts any ApiBaseCallback rather than a
        // specific callback class.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        val headerMap = RequestHeaders.buildHeaders()
        // complaintInfo is sent as given; no fields are checked here.
        val requestStr = RaiseDisputeRequest(
            complaintInfo = complaintInfo,
            deviceInfo    = deviceInfo,
            referenceId   = externalTxnId
        ).getJSONObject().toString()

        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.disputeUrl),
            RaiseDisputeTaskResponse(this, apiCallback)
        )
    }

    // ── TRANSACTION HISTORY ──────────────────────────────────────────────────
    fun transactionHistory(
        startDate:     String,
        endDate:       String,
        externalTxnId: String?,
        apiCallback:   TransactionHistoryCallback
    ) {
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        val headerMap = RequestHeaders.buildHeaders()
        // The mobile number comes from the collected device info, not from a caller argument;
        // startDate and endDate are passed as strings without parsing or range checks in this
        // method.
        val requestStr = TransactionHistoryRequest(
            startDate = startDate,
            endDate   = endDate,
            mobileNumber = deviceInfo.mobileNo,
            referenceId  = externalTxnId
        ).getJSONObject().toString()

        // Handled by TransactionHistoryAsyncHandler with this service and the callback.
        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.txnHistoryUrl),
            TransactionHistoryAsyncHandler(this, apiCallback)
        )
    }

    // ── DISPUTE TYPE LIST ────────────────────────────────────────────────────
    fun disputeTypeList(
        upiTransactionRefNo: String,
        externalTxnId:       String?,
        apiCallback:         DisputeTypeListCallback
    ) {
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        val headerMap = RequestHeaders.buildHeaders()
        // upiTransactionRefNo and the optional reference id are passed through without checks.
        val requestStr = DisputeTypeListRequest(
            deviceInfo          = deviceInfo,
            upiTransactionRefNo = upiTransactionRefNo,
            referenceId         = externalTxnId
        ).getJSONObject().toString()

        // The URL here is disputesUrl, distinct from the disputeUrl used by raiseDispute.
        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.disputesUrl),
            DisputeTypeListAsyncHandler(this, apiCallback)
        )
    }

    // ── CHECK TRANSACTION STATUS ─────────────────────────────────────────────
    internal fun checkTransactionStatus(
        txnId:         String,
        externalTxnId: String?,
        apiCallback:   TransactionStatusApiCallback
    ) {
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        val headerMap = RequestHeaders.buildHeaders()
        // actionType is always TRANSACTION_STATUS and onBehalfOf always PAYEE; only txnId and the
        // optional reference id vary per call.
        val requestStr = CheckTransactionStatusRequest(
            deviceInfo    = deviceInfo,
            actionType    = "TRANSACTION_STATUS",
            onBehalfOf    = "PAYEE",
            txnId         = txnId,
            referenceId   = externalTxnId
        ).getJSONObject().toString()

        // Sent to disputeStatusUrl; the reply is handled by TransactionStatusAsyncResponse.
        HttpRequestExecutor().execute(
            "Post",
            NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.disputeStatusUrl),
            TransactionStatusAsyncResponse(this, apiCallback)
        )
    }
}

package com.payu.upiboltcore.features.transaction

import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.MakePaymentRequest
import com.payu.upiboltcore.models.MerchantDetails
import com.payu.upiboltcore.models.PayeeType
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector

/**
 * Service for initiating UPI payment transactions.
 *
 * Extends [ApiResponseHelper] to get shared post-call helpers
 * ([ApiResponseHelper.postSuccess], [ApiResponseHelper.postError],
 * [ApiResponseHelper.parseApiResponse]).
 *
 * @property commonHeaders common headers used for all api requests
 * @property networkRequestFactory instance used for initiating the api
 */
class MakePaymentService(
    val commonHeaders: RequestHeaders,
    val networkRequestFactory: NetworkRequestFactory
) : ApiResponseHelper() {

    /**
     * Fetch headers, request and url and make
     * a network call to make payment
     */
    internal fun makePayment(
        amount: String,
        credential: Credential,
        merchantDetails: MerchantDetails?,
        payeeType: PayeeType,
        payerType: PayerType,
        transactionNote: String?,
        txnId: String,
        initMode: String,
        purpose: String,
        refUrl: String?,
        npciTxnId: String,
        referenceId: String?,
        apiCallback: MakePaymentCallback
    ) {
        // Device info is required in the request body. Without it the call fails fast with code 1
        // and no network request is made.
        val deviceInfoData = DeviceInfoCollector.deviceInfo
        if (deviceInfoData == null) {
            postError(apiCallback, 1, "Request body missing")
            return
        }

        // Build common request headers
        val headersObject = RequestHeaders.buildHeaders()

        // Build the request body, falling back to default initiation mode and purpose codes
        val finalInitiationMode = initMode.ifEmpty { "10" }
        // ifEmpty replaces only an empty string, so blank values such as " " are sent as given.
        // For example, initMode "" becomes "10" and purpose "" becomes "00".
        val finalPurpose = purpose.ifEmpty { "00" }

        // refId is always null here; the caller's referenceId goes in the separate referenceId
        // field.
        val requestObject = MakePaymentRequest(
            amount = amount,
            credential = credential,
            deviceInfo = deviceInfoData,
            initiationMode = finalInitiationMode,
            merchantDetails = merchantDetails,
            npciTranId = npciTxnId,
            payeeType = payeeType,
            payerType = payerType,
            refId = null,
            refUrl = refUrl,
            transactionNote = transactionNote,
            txnId = txnId,
            purpose = finalPurpose,
            referenceId = referenceId
        )

        // Convert MakePaymentRequest object to JSON string
        val requestBody = requestObject.getJSONObject().toString()

        // Create api listener
        val makePaymentTaskListener = MakePaymentTaskListener(
            service = this,
            callback = apiCallback
        )

        /**
         * Construct network request data
         */
        val networkRequestData = NetworkRequestFactory.buildNetworkData(
            headers = headersObject,
            postData = requestBody,
            url = ApiUrls.transactionUrl
        )

        // Each call uses a new executor, so concurrent payments do not share task state.
        // The result arrives asynchronously through makePaymentTaskListener; this method returns
        // before any callback runs.
        HttpRequestExecutor().execute("Post", networkRequestData, makePaymentTaskListener)
    }
}

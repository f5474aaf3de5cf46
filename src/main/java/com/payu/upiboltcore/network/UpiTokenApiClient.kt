package com.payu.upiboltcore.network

import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.models.UPITokenRequest
import com.payu.upiboltcore.npci.ListKeysCallback
import com.payu.upiboltcore.npci.NpciTokenCallback

/**
 * API Client for UPI Token operations.
 * Provides methods for:
 * - Making Get Token API calls
 * - Making List Keys API calls
 */
class UpiTokenApiClient(
    private val commonHeaders: RequestHeaders,
    private val networkRequestFactory: NetworkRequestFactory
) : ApiResponseHelper() {

    /**
     * Makes a Get Token API call.
     */
    fun requestToken(
        credDataValue: String,
        credType: String,
        txnId: String,
        referenceId: String?,
        callback: NpciTokenCallback
    ) {
        // Headers are rebuilt on every call, so each request reflects the current header state.
        val headers = RequestHeaders.buildHeaders()
        // The type field selects the operation; this request differs from requestListKeys only by
        // "GET_TOKEN" and the URL.
        val requestPayload = UPITokenRequest(
            credDataValue = credDataValue,
            credSubType = credType,
            transactionId = txnId,
            txnType = "GET_TOKEN",
            referenceId = referenceId
        ).getJSONObject().toString()

        // The handler holds this client so it can reuse parseApiResponse, postSuccess and
        // postError.
        val taskResponse = UpiTokenTaskResponse(this, callback)
        val networkData = NetworkRequestFactory.buildNetworkData(
            headers, requestPayload, ApiUrls.tokenUrl
        )
        // "Post" must match the executor's exact case or no method and URL are set.
        HttpRequestExecutor().execute("Post", networkData, taskResponse)
    }

    /**
     * Makes a List Keys API call.
     */
    fun requestListKeys(
        credDataValue: String,
        credType: String,
        txnId: String,
        referenceId: String?,
        callback: ListKeysCallback
    ) {
        val headers = RequestHeaders.buildHeaders()
        // Same payload shape as requestToken, with type "LIST_KEYS" and sent to keysUrl.
        val requestPayload = UPITokenRequest(
            credDataValue = credDataValue,
            credSubType = credType,
            transactionId = txnId,
            txnType = "LIST_KEYS",
            referenceId = referenceId
        ).getJSONObject().toString()

        val taskResponse = ListKeysTaskResponse(this, callback)
        val networkData = NetworkRequestFactory.buildNetworkData(
            headers, requestPayload, ApiUrls.keysUrl
        )
        // A new executor per call; the request runs asynchronously and this returns at once.
        HttpRequestExecutor().execute("Post", networkData, taskResponse)
    }
}

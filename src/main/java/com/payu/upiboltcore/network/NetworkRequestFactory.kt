/*
 * Builds PayUNetworkData for JSON requests and starts the registration call through a new
 * HttpRequestExecutor. Both functions sit in the companion object, so callers use them without an
 * instance.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.features.registration.AccountListTaskCallback

class NetworkRequestFactory {

    companion object {

        /**
         * Builds and executes a POST request for account registration.
         */
        internal fun postRegistrationRequest(
            headerMap: HashMap<String, String>,
            request: String,
            callback: AccountListTaskCallback
        ) {
            val networkData = buildNetworkData(headerMap, request, ApiUrls.accountsUrl)
            // The callback goes in as the PayUAsyncTaskResponse, so PayUNetworkCallback reports
            // the HTTP outcome to it directly.
            HttpRequestExecutor().execute("Post", networkData, callback)
        }

        /**
         * Constructs PayUNetworkData object for an HTTP request.
         */
        fun buildNetworkData(
            headers: HashMap<String, String>,
            postData: String,
            url: String
        ): PayUNetworkData {
            // contentType is always application/json here, so the body's media type matches the
            // Content-Type header that the executor sets.
            return PayUNetworkData(
                url = url,
                postRequest = postData,
                headerMap = headers,
                contentType = "application/json"
            )
        }
    }
}

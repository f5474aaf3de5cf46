package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.RaiseDisputeResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Parses the raw API response string for a raise-dispute request, posting
 * a [RaiseDisputeResponse] on success or an error on parse failure.
 */
internal class RaiseDisputeResponseHandler(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    /**
     * Runs on the raw response body; any exception thrown while parsing is turned into an error
     * post, so the callback always receives exactly one result.
     */
    override fun invoke(json: String) {
        try {
            val response = RaiseDisputeResponse.getRaiseDisputeResponseFromJSON(json)
            ApiResponseHelper.postSuccess(callback, response)
        } catch (e: Exception) {
            // Parse failures are reported with code 1. The message is stringified, so a null
            // exception message arrives as the text "null".
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}

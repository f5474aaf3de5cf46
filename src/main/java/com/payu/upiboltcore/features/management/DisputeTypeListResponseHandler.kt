/*
 * Parses the dispute-type list JSON and posts it as a success to the callback, or posts error code
 * 1 when parsing yields null.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.DisputeTypeListResponse
import com.payu.upiboltcore.network.ApiResponseHelper

class DisputeTypeListResponseHandler(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    override fun invoke(json: String) {
        val disputeTypeListResponse =
            DisputeTypeListResponse.getDisputeTypeListResponseFromJSON(json)
        // A null result is the only failure handled here; an exception from the parser propagates
        // to DisputeTypeListAsyncHandler, which catches it.
        if (disputeTypeListResponse != null) ApiResponseHelper.postSuccess(
            callback,
            disputeTypeListResponse
        )
        else ApiResponseHelper.postError(
            callback,
            1,
            "Invalid Api Response"
        )
    }
}

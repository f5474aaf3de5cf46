/*
 * Parses a dispute list JSON string into a DisputeListResponse and posts it to the callback. Any
 * exception thrown while parsing or posting is turned into error code 1 with the exception
 * message.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.DisputeListResponse
import com.payu.upiboltcore.network.ApiResponseHelper

internal class DisputeListParser(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {
    override fun invoke(jsonString: String) {
        try {
            val disputeListResponse = DisputeListResponse.getDisputeListResponseFromJSON(jsonString)
            ApiResponseHelper.postSuccess(callback, disputeListResponse)
        } catch (e: Exception) {
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}

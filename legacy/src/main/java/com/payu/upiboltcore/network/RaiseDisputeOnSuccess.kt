/*
 * Success handler for a raise-dispute request, implemented as a (String) -> Unit over the raw JSON
 * body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.RaiseDisputeResponse

internal class RaiseDisputeOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Builds a RaiseDisputeResponse from the JSON, then hands it and the caller's callback to the
     * repository for delivery.
     */
    override fun invoke(responseJson: String) {
        val raiseDisputeResponse = RaiseDisputeResponse.getRaiseDisputeResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, raiseDisputeResponse)
    }
}

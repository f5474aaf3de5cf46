/*
 * Success handler for a change-MPIN request, acting as a (String) -> Unit lambda over the response
 * body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.ChangeMPinResponse

internal class ChangeMPinOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Builds a ChangeMPinResponse from the JSON, then lets the repository report it through the
     * stored callback.
     */
    override fun invoke(responseJson: String) {
        val changeMPinResponse = ChangeMPinResponse.getChangeMPinResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, changeMPinResponse)
    }
}

/*
 * Success handler for a confirm-MPIN request, usable as a (String) -> Unit over the response body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.ConfirmMPinResponse

internal class ConfirmMPinOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Parses the JSON into a ConfirmMPinResponse and has the repository pass it to the callback.
     */
    override fun invoke(responseJson: String) {
        val confirmMPinResponse = ConfirmMPinResponse.getConfirmMPinResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, confirmMPinResponse)
    }
}

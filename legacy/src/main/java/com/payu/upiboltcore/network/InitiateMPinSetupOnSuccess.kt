/*
 * Success handler for starting MPIN setup, usable as a (String) -> Unit receiving the response
 * body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.InitiateMPinResponse

internal class InitiateMPinSetupOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Parses the JSON into an InitiateMPinResponse and has the repository deliver it through the
     * stored callback.
     */
    override fun invoke(responseJson: String) {
        val initMPinResponse = InitiateMPinResponse.getInitMPinResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, initMPinResponse)
    }
}

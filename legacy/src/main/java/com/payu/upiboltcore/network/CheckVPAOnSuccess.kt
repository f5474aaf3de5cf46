/*
 * Success handler for a VPA check, shaped as a (String) -> Unit taking the response JSON.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.CheckVPAResponse

internal class CheckVPAOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Maps the JSON to a CheckVPAResponse, then routes it through the repository to the stored
     * callback.
     */
    override fun invoke(responseJson: String) {
        val checkVPAResponse = CheckVPAResponse.getCheckVPAResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, checkVPAResponse)
    }
}

/*
 * Success handler for VPA registration, acting as a (String) -> Unit receiving the response JSON.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.RegisterVPAResponse

internal class RegisterVPAOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Converts the body into a RegisterVPAResponse and lets the repository report it through the
     * stored callback.
     */
    override fun invoke(responseJson: String) {
        val registerVPAResponse = RegisterVPAResponse.getRegisterVPAResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, registerVPAResponse)
    }
}

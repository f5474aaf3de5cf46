/*
 * Success handler for VPA deregistration, implemented as a (String) -> Unit receiving the raw JSON
 * body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.DeRegisterVPAResponse

internal class DeRegisterVPAOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Builds a DeRegisterVPAResponse from the JSON, then gives it and the stored callback to the
     * repository for delivery.
     */
    override fun invoke(responseJson: String) {
        val deRegisterVPAResponse = DeRegisterVPAResponse.getDeRegisterVPAResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, deRegisterVPAResponse)
    }
}

/*
 * Success handler for a UPI token request, used as a (String) -> Unit over the response JSON.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.UPITokenResponse

internal class GetUPITokenOnSuccess(
    private val npciRepository: NPCIRepository,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    /**
     * Unlike its sibling handlers, forwards only the token string; a null token is replaced by an
     * empty string.
     */
    override fun invoke(responseJson: String) {
        val tokenRes = UPITokenResponse.getUPITokenResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(callback, tokenRes.result.token ?: "")
    }
}

/*
 * Success handler for a list-keys request, shaped as a (String) -> Unit taking the raw body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.ListKeysResponse

internal class GetListKeysOnSuccess(
    private val npciRepository: NPCIRepository,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    /**
     * Maps the JSON to a ListKeysResponse and routes it through the repository to the stored
     * callback.
     */
    override fun invoke(responseJson: String) {
        val listKeysResponse = ListKeysResponse.getListKeysResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(callback, listKeysResponse)
    }
}

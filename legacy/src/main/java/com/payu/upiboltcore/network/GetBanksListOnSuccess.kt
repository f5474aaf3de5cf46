/*
 * Success handler for a banks-list request, invoked as a (String) -> Unit with the response JSON.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.BanksListResponse

internal class GetBanksListOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback
) :
    (String) -> Unit {
    /**
     * Parses the body into a BanksListResponse, then passes it with the callback to the repository
     * for delivery.
     */
    override fun invoke(responseJson: String) {
        val banksListResponse = BanksListResponse.getBanksListResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, banksListResponse)
    }
}

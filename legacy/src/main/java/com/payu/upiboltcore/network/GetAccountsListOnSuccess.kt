/*
 * Success handler for an accounts-list request, acting as a (String) -> Unit over the response
 * body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.AccountListResponse

internal class GetAccountsListOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Converts the JSON into an AccountListResponse and lets the repository report it through the
     * stored callback.
     */
    override fun invoke(responseJson: String) {
        val accountListResponse = AccountListResponse.getAccountListResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, accountListResponse)
    }
}

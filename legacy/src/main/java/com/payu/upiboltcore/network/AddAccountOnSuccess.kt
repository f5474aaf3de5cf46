/*
 * Success handler for an add-account request, usable wherever a (String) -> Unit lambda is
 * expected.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.AddAccountResponse

internal class AddAccountOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Parses the JSON body into an AddAccountResponse, then has the repository deliver it through
     * the stored callback.
     */
    override fun invoke(responseJson: String) {
        val addAccountResponse = AddAccountResponse.getAddAccountResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, addAccountResponse)
    }
}

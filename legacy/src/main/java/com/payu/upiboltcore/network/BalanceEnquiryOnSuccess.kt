/*
 * Success handler for a balance enquiry, passed as a (String) -> Unit lambda that receives the raw
 * response body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.BalanceEnquiryResponse

internal class BalanceEnquiryOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    /**
     * Converts the JSON into a BalanceEnquiryResponse and forwards it, with the caller's callback,
     * to the repository for delivery.
     */
    override fun invoke(responseJson: String) {
        val balanceEnquiryResponse = BalanceEnquiryResponse.getBalanceEnquiryResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, balanceEnquiryResponse)
    }
}

package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.BalanceEnquiryResponse

/**
 * Success handler for balance enquiry: the raw body is parsed before anything reaches the caller's
 * callback through the repository.
 */
internal class BalanceEnquiryOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        val balanceEnquiryResponse = BalanceEnquiryResponse.getBalanceEnquiryResponseFromJSON(p1)
        npciRepository.sendSuccessCallback(apiCallback, balanceEnquiryResponse)
    }
}

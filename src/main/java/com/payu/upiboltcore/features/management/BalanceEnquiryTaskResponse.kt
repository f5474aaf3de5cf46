/*
 * Turns the balance enquiry API reply into a BalanceEnquiryResponse for BalanceEnquiryApiCallback.
 * onSuccess parses the body that ApiResponseHelper.parseApiResponse hands to the lambda and posts
 * the result. A parse exception and an onFailure call both reach the same callback as errors.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.BalanceEnquiryResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Callback for balance enquiry API.
 *
 * @param repository management repository
 * @param callback   base listener
 */
internal class BalanceEnquiryTaskResponse(
    private val repository: ManagementService,
    private val callback: BalanceEnquiryApiCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        ApiResponseHelper.parseApiResponse(response, callback) { body ->
            try {
                val res = BalanceEnquiryResponse.getBalanceEnquiryResponseFromJSON(body)
                ApiResponseHelper.postSuccess(callback, res)
            } catch (e: Exception) {
                // Parse failures use code 1, and a null exception message becomes the text "null".
                ApiResponseHelper.postError(callback, 1, e.message.toString())
            }
        }
    }

    override fun onFailure(code: Int, errorMessage: String) {
        ApiResponseHelper.postError(callback, code, errorMessage)
    }
}

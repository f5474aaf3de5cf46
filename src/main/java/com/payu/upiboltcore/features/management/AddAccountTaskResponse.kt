/*
 * Turns the add account API reply into an AddAccountResponse for AddAccountCallback. onSuccess
 * parses the body that ApiResponseHelper.parseApiResponse hands to the lambda and posts the
 * result. A parse exception and an onFailure call both reach the same callback as errors.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.AddAccountResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Callback for the add account API.
 *
 * @param repository management repository
 * @param callback   base listener
 */
internal class AddAccountTaskResponse(
    private val repository: ManagementService,
    private val callback: AddAccountCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        ApiResponseHelper.parseApiResponse(response, callback) { body ->
            try {
                val addAccountResponse = AddAccountResponse.getAddAccountResponseFromJSON(body)
                ApiResponseHelper.postSuccess(callback, addAccountResponse)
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

package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.RemoveAccountResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Parses the raw API response string for a remove-account request, posting
 * a [RemoveAccountResponse] on success or an error on parse failure.
 */
internal class RemoveAccountResponseHandler(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    /**
     * Any exception from parsing becomes an error post with code 1, so a malformed body never
     * escapes as an exception.
     */
    override fun invoke(json: String) {
        try {
            val response = RemoveAccountResponse.getRemoveAccountResponseFromJSON(json)
            ApiResponseHelper.postSuccess(callback, response)
        } catch (e: Exception) {
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}

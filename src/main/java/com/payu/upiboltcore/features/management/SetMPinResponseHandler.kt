package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.SetMPinResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Parses the raw API response string for a set-M-PIN request, posting either
 * a [SetMPinResponse] on success or an error on parse failure.
 */
internal class SetMPinResponseHandler(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    /**
     * Any exception during parsing is caught and posted as error code 1.
     */
    override fun invoke(json: String) {
        try {
            val response = SetMPinResponse.getSetMPinResponseFromJSON(json)
            ApiResponseHelper.postSuccess(callback, response)
        } catch (e: Exception) {
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}

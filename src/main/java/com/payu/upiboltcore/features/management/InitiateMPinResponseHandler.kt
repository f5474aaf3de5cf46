/*
 * Parses the MPIN-initiation JSON and posts the result as a success to the callback.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.InitiateMPinResponse
import com.payu.upiboltcore.network.ApiResponseHelper

class InitiateMPinResponseHandler(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    override fun invoke(json: String) {
        try {
            val initMPinResponse = InitiateMPinResponse.getInitMPinResponseFromJSON(json)
            ApiResponseHelper.postSuccess(callback, initMPinResponse)
        } catch (e: Exception) {
            // Any parsing exception becomes error code 1 carrying the exception's message, which
            // reads "null" when the exception has none.
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}

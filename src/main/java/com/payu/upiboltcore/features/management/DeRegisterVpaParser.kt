/*
 * Parses a deregistration response JSON string into a model and posts it to the callback as
 * success.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.DeRegisterVPAResponse
import com.payu.upiboltcore.network.ApiResponseHelper

internal class DeRegisterVpaParser(
    private val service: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {

    override fun invoke(jsonString: String) {
        try {
            val deRegisterVPAResponse = DeRegisterVPAResponse.getDeRegisterVPAResponseFromJSON(jsonString)
            ApiResponseHelper.postSuccess(callback, deRegisterVPAResponse)
        } catch (e: Exception) {
            // Any exception is posted as error code 1 with its message, and a null message becomes
            // the text "null".
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}

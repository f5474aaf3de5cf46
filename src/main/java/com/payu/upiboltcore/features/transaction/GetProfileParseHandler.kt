package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.GetProfileResponse

/**
 * Parses the raw `getProfile` response JSON into a [GetProfileResponse]
 * and dispatches success or error via the post-call helpers.
 */
internal class GetProfileParseHandler(
    private val service: MakePaymentService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {
    override fun invoke(responseStr: String) {
        try {
            // Any exception from parsing or from postSuccess lands in the catch. A parsed response
            // whose success delivery throws is then also reported as an error.
            val parsed = GetProfileResponse.getProfileResponseFromJSON(responseStr)
            service.postSuccess(callback, parsed)
        } catch (e: Exception) {
            // A null exception message becomes the literal text "null", because toString is called
            // on a nullable String.
            service.postError(callback, 1, e.message.toString())
        }
    }
}

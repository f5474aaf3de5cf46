package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.ValidateOTPResponse

/**
 * Parses a registration response with [parse], by default as a validate-OTP answer, and posts the
 * result; a parse exception becomes error code 1.
 */
internal class ParsingTaskCallback(
    private val repository: RegistrationApi,
    private val callback: ApiBaseCallback,
    private val parse: (String) -> Any = { ValidateOTPResponse.getValidateOTPResponseFromJSON(it) }
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        // Any exception thrown by [parse], including a cast or JSON error, is reported through the
        // callback instead of escaping.
        repository.parseApiResponse(response, callback) { responseJson ->
            try {
                repository.postSuccess(callback, parse(responseJson))
            } catch (e: Exception) {
                // An exception without a message is reported with the text "null".
                repository.postError(callback, 1, e.message.toString())
            }
        }
    }

    // Failures pass through with their own code and message unchanged.
    override fun onFailure(errorCode: Int, errorMessage: String) {
        repository.postError(callback, errorCode, errorMessage)
    }
}

package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse

/**
 * Forwards a network result for an account list into parsing through AccountListLambda, or hands
 * failures straight to the repository.
 */
internal class AsyncResponseForwarder(
    private val registration: RegistrationApi,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        registration.parseApiResponse(
            networkResponse = response,
            callback = callback,
            onReadyForParsing = AccountListLambda(registration, callback)
        )
    }

    override fun onFailure(errorType: Int, errorMessage: String) {
        // Network failures keep their original error type, unlike parse failures, which always use
        // code 1.
        registration.postError(callback, errorType, errorMessage)
    }
}

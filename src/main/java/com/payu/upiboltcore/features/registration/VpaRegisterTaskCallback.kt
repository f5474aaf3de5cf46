/*
 * Bridges the async task interface to ApiBaseCallback for VPA registration: raw success data goes
 * to parseApiResponse with a VpaRegisterLambda that builds the response model.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse

internal class VpaRegisterTaskCallback(
    private val repository: RegistrationApi,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        repository.parseApiResponse(
            response,
            callback,
            VpaRegisterLambda(repository, callback)
        )
    }

    override fun onFailure(errorType: Int, errorMessage: String) {
        // Failures bypass parsing and forward the task's error type and message unchanged.
        repository.postError(callback, errorType, errorMessage)
    }
}

/*
 * Adapts the async task interface to ApiBaseCallback: a raw success response goes to the
 * repository's parseApiResponse together with a BanksListLambda, which turns the JSON into the
 * banks-list model.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse

internal class BanksListTaskCallback(
    private val repository: RegistrationApi,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {
    override fun onSuccess(response: Any) {
        repository.parseApiResponse(
            response,
            callback,
            BanksListLambda(repository, callback)
        )
    }

    override fun onFailure(errorType: Int, errorMessage: String) {
        // Task failures skip parsing entirely and pass their type and message on unchanged.
        repository.postError(callback, errorType, errorMessage)
    }
}

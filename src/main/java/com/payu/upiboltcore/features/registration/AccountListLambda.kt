/*
 * Turns an account-list JSON string into an AccountListResponse and posts it to the callback
 * through the repository, or posts an error when that fails.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.AccountListResponse

internal class AccountListLambda(
    private val repository: RegistrationApi,
    private val callback: ApiBaseCallback
) : (String) -> Unit {
    override fun invoke(responseJson: String) {
        try {
            val accountListResponse =
                AccountListResponse.getAccountListResponseFromJSON(responseJson)
            repository.postSuccess(callback, accountListResponse)
        } catch (e: Exception) {
            // This also catches exceptions thrown by postSuccess, and it always uses error code 1;
            // a null exception message arrives as the text "null".
            repository.postError(callback, 1, e.message.toString())
        }
    }
}

/*
 * Parses a banks-list JSON string into a BanksListResponse and hands it to the callback through
 * the repository's postSuccess.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.BanksListResponse

internal class BanksListLambda(
    private val repository: RegistrationApi,
    private val callback: ApiBaseCallback
) : (String) -> Unit {
    override fun invoke(responseJson: String) {
        try {
            val banksListResponse = BanksListResponse.getBanksListResponseFromJSON(responseJson)
            repository.postSuccess(callback, banksListResponse)
        } catch (e: Exception) {
            // Any exception in the try block, including one from postSuccess, becomes error code
            // 1; a null message is sent as "null".
            repository.postError(callback, 1, e.message.toString())
        }
    }
}

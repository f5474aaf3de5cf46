/*
 * Parses a register-VPA JSON string into a RegisterVPAResponse and posts it to the callback
 * through the repository.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.RegisterVPAResponse

internal class VpaRegisterLambda(
    private val repository: RegistrationApi,
    private val callback: ApiBaseCallback
) : (String) -> Unit {
    override fun invoke(responseJson: String) {
        try {
            val registerVpaResponse = RegisterVPAResponse.getRegisterVPAResponseFromJSON(responseJson)
            repository.postSuccess(callback, registerVpaResponse)
        } catch (e: Exception) {
            // Exceptions from parsing or from postSuccess both end here with code 1; a null
            // exception message is sent as "null".
            repository.postError(callback, 1, e.message.toString())
        }
    }
}

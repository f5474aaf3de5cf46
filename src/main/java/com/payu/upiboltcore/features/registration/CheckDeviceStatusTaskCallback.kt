/*
 * Adapts async task results into ApiBaseCallback calls through RegistrationApi. parseApiResponse
 * takes the raw response and runs the given block on the parsed body; that block picks a model and
 * posts it with postSuccess. Failures go straight to postError with their code and message
 * unchanged. The device status adapter chooses its model from the body itself, while the account
 * list adapter hands parsing to AccountListLambda.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.CheckDeviceStatusResponse
import com.payu.upiboltcore.models.GenerateOTPResponse
import org.json.JSONObject

/**
 * Forwards an async task's result to [callback] through [registration].
 *
 * On success it inspects the JSON body: an `otpSent` result is parsed as a [GenerateOTPResponse],
 * any other one as a [CheckDeviceStatusResponse].
 */
internal class CheckDeviceStatusTaskCallback(
    private val registration: RegistrationApi,
    private val callback: ApiBaseCallback,
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        registration.parseApiResponse(response, callback) {
            // The choice rests only on whether the result object has an otpSent key, whatever its
            // value; this is why CheckDeviceStatusCallback must handle either type.
            if (JSONObject(it).getJSONObject("result").has("otpSent")) {
                registration.postSuccess(callback, GenerateOTPResponse.getGenerateOTPResponseFromJSON(it))
            } else {
                registration.postSuccess(callback, CheckDeviceStatusResponse.getCheckDeviceStatusResponseFromJSON(it))
            }
        }
    }

    override fun onFailure(code: Int, errorMessage: String) {
        registration.postError(callback, code, errorMessage)
    }
}

internal class AccountListTaskCallback(
    private val registration: RegistrationApi,
    private val callback: ApiBaseCallback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any) {
        registration.parseApiResponse(response, callback, AccountListLambda(registration, callback))
    }

    override fun onFailure(errorType: Int, errorMessage: String) {
        registration.postError(callback, errorType, errorMessage)
    }
}

/*
 * Stand-in for the listener interfaces of the maker's shared models SDK (com.payu.commonmodelssdk),
 * which no registry serves. Written from what this library calls; only those members are here.
 */
package com.payu.commonmodelssdk.listeners

import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse

/** Result of one API call inside the library: a parsed response, or an error code and message. */
interface ApiBaseCallback {
    fun onApiSuccess(response: Any)
    fun onApiError(errorCode: Int, errorMessage: String)
}

/** Raw outcome of one HTTP request: the response on success, or an error code and message. */
interface PayUAsyncTaskResponse {
    fun onSuccess(response: Any)
    fun onFailure(errorCode: Int, errorMessage: String)
}

/** The host app's callback: every public call reports success or failure here. */
interface PayUUPIBoltCallBack {
    fun onPayUSuccess(response: PayUUPIBoltResponse)
    fun onPayUFailure(response: PayUUPIBoltResponse)
}

/** Tells the host how reading the binding OTP from SMS goes. */
interface OTPVerificationInterface {
    fun onOTPListenerStarted()
    fun onOTPReceived()
    fun onTimeElapsed()
}

/** Asked by the library whether a failed call should be tried again. */
interface ApiFailedCallback {
    fun onApiFailed(response: PayUUPIBoltResponse, retryCallback: ApiRetryCallback, retryCount: Int)
}

/** The host's answer to [ApiFailedCallback]: true runs the call again, false reports the error. */
interface ApiRetryCallback {
    fun retry(shouldRetry: Boolean)
}

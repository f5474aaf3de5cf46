package com.payu.upiboltcore.network

import android.os.Handler
import android.os.Looper
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.constants.ResponseCodes
import com.payu.upiboltcore.models.BaseResponse
import com.payu.upiboltcore.models.BaseResponseResult
import okhttp3.Response

/**
 * Helper class for handling API response parsing and callback dispatching.
 * Centralizes the logic for:
 * - Parsing API responses into models
 * - Checking for errors in responses
 * - Dispatching callbacks to the main thread
 */
abstract class ApiResponseHelper {

    /** Lets the response handlers call the helpers without an instance. */
    companion object : ApiResponseHelper()

    /**
     * Post success to main thread (for async contexts).
     */
    fun postSuccess(callback: ApiBaseCallback, response: Any) {
        // Each call makes a new Handler on the main looper, so the callback always runs on the
        // main thread whatever thread posts it.
        Handler(Looper.getMainLooper()).post {
            callback.onApiSuccess(response)
        }
    }

    /**
     * Post error to main thread (for async contexts).
     */
    fun postError(callback: ApiBaseCallback, errorCode: Int, errorMessage: String) {
        Handler(Looper.getMainLooper()).post {
            callback.onApiError(errorCode, errorMessage)
        }
    }

    /**
     * Generic response parser that handles error checking and JSON parsing.
     * @param response The raw OkHttp response
     * @param apiCallback The callback to notify
     * @param successCallback The function to parse valid JSON string
     */
    fun parseApiResponse(
        response: Any,
        apiCallback: ApiBaseCallback,
        successCallback: (String) -> Unit
    ) {
        // Anything that is not an OkHttp Response, or has no body, yields null here; the body can
        // be read only once.
        val responseBody = (response as? Response)?.body?.string()

        if (responseBody != null) {
            val baseResponse = BaseResponse.getBaseResponseFromJSON(responseBody)

            // True means success: a null result, or an empty errorCode with status not "F".
            if (isSuccessResponse(baseResponse.result)) {
                successCallback(responseBody)
            } else {
                // Check fot the error
                val errorCode = baseResponse.result?.errorCode?.let { ResponseCodes.errorCodes[it] } ?: 1
                val errorMsg = baseResponse.result?.statusDesc ?: "Something went wrong, please try again"
                postError(apiCallback, errorCode, errorMsg)
            }
        } else {
            // A missing body is reported as error code 1.
            postError(apiCallback, 1, "Invalid Api Response")
        }
    }

    /**
     * Checks if the API response is a success.
     * Returns true if there is no result, or if errorCode is empty and status is not "F".
     */
    private fun isSuccessResponse(result: BaseResponseResult?): Boolean {
        // A non-empty errorCode marks failure even when status is not "F".
        return result == null ||
                !(!result.errorCode.isNullOrEmpty() || (!result.status.isNullOrEmpty() && result.status == "F"))
    }

}

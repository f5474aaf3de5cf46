/*
 * Delivers API results to callers on the Android main thread. getResponse turns a raw OkHttp
 * response into body text for a subclass handler, and the send helpers post each callback to the
 * main looper instead of calling it on the current thread.
 */
package com.payu.upiboltcore.network

import android.os.Handler
import android.os.Looper
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import okhttp3.Response

internal open class BaseRepository {

    protected fun sendSuccessCallback(callback: ApiBaseCallback, response: Any) {
        val mainHandler = Handler(Looper.getMainLooper())

        // notify user thread
        mainHandler.post {
            callback.onApiSuccess(response)
        }
    }

    protected fun sendFailureCallback(callback: ApiBaseCallback, errorCode: Int, errorMessage: String) {
        val mainHandler = Handler(Looper.getMainLooper())

        // notify user thread
        mainHandler.post {
            callback.onApiError(errorCode, errorMessage)
        }
    }

    protected fun getResponse(
        response: Any,
        apiCallback: ApiBaseCallback,
        onSuccessFunction: (String) -> Unit
    ) {
        response.let {
            // Anything that is not an OkHttp Response, or one with no body, is reported as code 1
            // on the main thread; onSuccessFunction runs on the calling thread.
            val jsonResponse = (it as? Response)?.body?.string()
            jsonResponse?.let { text ->
                onSuccessFunction(text)
            } ?: run {
                sendFailureCallback(apiCallback, 1, "RESPONSE IS NULL")
            }
        }
    }
}

/*
 * Adapts OkHttp's Callback to PayUAsyncTaskResponse. Only status 200 counts as success, and the
 * listener then gets the unread Response and reads the body itself. Any other status is reported
 * with its HTTP code and the message parsed from the error body. Transport errors are reported
 * with code 1.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.ErrorResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Every outcome removes the call from PluginSession.activeCalls, so that queue holds only calls still in
 * flight.
 */
class PayUNetworkCallback(private val responseListener: PayUAsyncTaskResponse) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // The IOException's detail is dropped, and the listener gets code 1 with a fixed message.
        responseListener.onFailure(
            1,
            "Something went wrong, please try again"
        )
        PluginSession.activeCalls.remove(call)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code == 200) {
            responseListener.onSuccess(response)
        } else {
            // Reading the body consumes it. When there is no body, the listener gets code 1 with a
            // fixed message.
            val responseString = response.body?.string()
            if (responseString != null) {
                val errorResponse = ErrorResponse.getErrorResponseFromJSON(responseString)

                responseListener.onFailure(response.code, errorResponse.message)
            } else {

                responseListener.onFailure(
                    1,
                    "Invalid Api Response"
                )
            }
        }
        PluginSession.activeCalls.remove(call)
    }

}

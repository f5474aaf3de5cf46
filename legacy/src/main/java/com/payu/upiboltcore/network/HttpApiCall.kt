/*
 * Runs one HTTP request with OkHttp and reports the outcome through a PayUAsyncTaskResponse.
 * makeAPICall first rejects a missing URL, or an empty body for "Post". It then builds a client
 * with 10-second timeouts, shapes the request by method, adds the caller's headers and enqueues
 * it. The result arrives on an OkHttp background thread: status 200 passes the whole Response to
 * onSuccess, and anything else goes to onFailure.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.models.ErrorResponse
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal class HttpApiCall {

    private var call: Call? = null

    /**
     * Method names match exactly, so only "Post", "GET" and "DELETE" select a branch below.
     * Validation failures call onFailure synchronously on the caller's thread with code 1.
     */
    fun makeAPICall(httpMethod : String = "Post", payUNetworkData: PayUNetworkData, payUAsyncTaskResponse : PayUAsyncTaskResponse) {

        if(httpMethod == "Post"){
            payUNetworkData.postRequest.let {
                if (it.isNullOrEmpty()) {
                    payUAsyncTaskResponse.onFailure(1,"Request body missing")
                    return
                }
            }
        }
        payUNetworkData.url.let {
            if (it.isNullOrEmpty()) {
                payUAsyncTaskResponse.onFailure(1,"API endpoint path missing")
                return
            }
        }

        // A new client is built on every call, so no connection pool or settings are shared
        // between calls.
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder
            .connectTimeout(
                10L,
                TimeUnit.SECONDS
            )
            .writeTimeout(
                10L,
                TimeUnit.SECONDS
            )
            .readTimeout(
                10L,
                TimeUnit.SECONDS
            )
        val client = clientBuilder.build()
        // The media type comes from payUNetworkData.contentType and is only used for POST and
        // DELETE bodies. The Content-Type header is still set to JSON for every method.
        val mediaType: MediaType = payUNetworkData.contentType.toMediaType()
        val request: Request.Builder = Request.Builder()
        request.addHeader("Content-Type", "application/json")

        when(httpMethod){
            "GET" -> {
                payUNetworkData.getRequest?.let {
                    // Each pair becomes "key=value&", e.g. {a=1, b=2} gives "a=1&b=2&" and the URL
                    // becomes "url?a=1&b=2". Keys and values are URL-encoded as UTF-8.
                    var endUrlPieces = ""
                    for((key,value) in it){
                        endUrlPieces+="${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode("$value", "UTF-8")}&"
                    }
                    // With an empty map the URL ends in a bare "?". When getRequest is null, the
                    // plain URL is set.
                    request.url("${payUNetworkData.url}?${endUrlPieces.dropLast(1)}") // remove last '&' and append
                } ?: payUNetworkData.url?.let { request.url(it) }
            }

            "DELETE" -> {
                payUNetworkData.postRequest?.let {
                    val body: RequestBody = it.toRequestBody(mediaType)
                    request.delete(body)
                } ?: request.delete()
                payUNetworkData.url?.let { it1 -> request.url(it1) }
            }

            "Post" -> {
                val body: RequestBody? = payUNetworkData.postRequest?.let {
                        jsonRequest->  jsonRequest.toRequestBody(mediaType)
                } ?: run {
                    payUAsyncTaskResponse.onFailure(1,"Request body missing")
                    null
                }

                if (body != null)
                    request.post(body)

                payUNetworkData.url?.let { request.url(it) }

            }

        }

        // Caller headers are added after the fixed Content-Type with addHeader, so a
        // caller-supplied Content-Type is appended rather than replacing it.
        payUNetworkData.headerMap?.let {
            for((key,value) in it) {
                request.addHeader(key,value)
            }
        }



        call = client.newCall(request.build())
        call?.enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                payUAsyncTaskResponse.onFailure(1,"Something went wrong, please try again")
            }

            override fun onResponse(call: Call, response: Response) {
                // Only exactly 200 counts as success, so 201 or 204 takes the error path. On
                // success the body is left unread for the callback to consume.
                if(response.code==200) {
                    payUAsyncTaskResponse.onSuccess(response)
                } else {
                    // For a non-200 reply, an absent body yields code 1 "Invalid Api Response".
                    // Otherwise the parsed error message is reported with the real HTTP status,
                    // such as 401.
                    val errorData = response.body?.string()?.let {
                        ErrorResponse.getErrorResponseFromJSON(it)
                    } ?: run {
                        payUAsyncTaskResponse.onFailure(1, "Invalid Api Response")
                        null
                    }
                    errorData?.let {
                        payUAsyncTaskResponse.onFailure(response.code, it.message)
                    }

                }

            }
        })
    }
}

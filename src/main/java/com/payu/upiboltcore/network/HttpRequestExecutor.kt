/*
 * Checks a request description, builds an OkHttp request for GET, Post, DELETE or Patch, and
 * enqueues it without blocking. When the body or the url is missing, execute reports it through
 * onFailure and returns before any client is built. Each enqueued call is recorded in
 * PluginSession.activeCalls and handed to PayUNetworkCallback. That callback passes the outcome to
 * the given PayUAsyncTaskResponse and removes the call from activeCalls again.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.PluginSession
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class HttpRequestExecutor {

    /**
     * Holds the call started by the latest execute; each execute replaces it.
     */
    private var activeCall: Call? = null

    fun execute(
        httpMethod: String,
        payUNetworkData: PayUNetworkData,
        payUAsyncTaskResponse: PayUAsyncTaskResponse
    ) {
        // Method names are matched by exact case: "Post" and "Patch" but "GET" and "DELETE". Only
        // Post and Patch need a body.
        if ((httpMethod == "Post" || httpMethod == "Patch") && payUNetworkData.postRequest.isNullOrEmpty()) {
            payUAsyncTaskResponse.onFailure(
                1,
                "Request body missing"
            )
            return
        }
        // The body check runs first, so a Post that has neither a body nor a url reports only the
        // missing body.
        if (payUNetworkData.url.isEmpty()) {
            payUAsyncTaskResponse.onFailure(
                1,
                "API endpoint path missing"
            )
            return
        }

        // Each execute builds a new client, with 60-second connect, write and read timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build()

        // The body's media type comes from contentType, and toMediaType throws
        // IllegalArgumentException if that string is not a valid media type.
        val mediaType = payUNetworkData.contentType.toMediaType()
        val requestBuilder = Request.Builder()
        requestBuilder.addHeader("Content-Type", "application/json")

        // A method string that matches none of these four exact spellings sets neither a URL nor a
        // method on the builder.
        when (httpMethod) {
            "GET" -> {
                // A null getRequest sends the URL without a query.
                if (payUNetworkData.getRequest != null) {
                    val getRequestString = StringBuilder()
                    payUNetworkData.getRequest?.forEach {
                        getRequestString.append("${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode("${it.value}", "UTF-8")}&")
                    }
                    // dropLast(1) strips the trailing "&"; for {a=1, b=2} the URL becomes
                    // url?a=1&b=2. Keys and values are URL-encoded as UTF-8.
                    requestBuilder.url(
                        payUNetworkData.url + "?" + getRequestString.dropLast(1).toString()
                    )
                } else {
                    requestBuilder.url(payUNetworkData.url)
                }
            }

            "Post" -> {
                val postRequest =
                    payUNetworkData.postRequest?.let {
                        it.toRequestBody(mediaType)
                    }
                if (postRequest != null) {
                    requestBuilder.post(postRequest)
                } else {
                    payUAsyncTaskResponse.onFailure(
                        1,
                        "Request body missing"
                    )
                }
                requestBuilder.url(payUNetworkData.url)
            }

            "DELETE" -> {
                val postRequest =
                    payUNetworkData.postRequest?.let {
                        it.toRequestBody(mediaType)
                    }
                // Without a body, DELETE is sent with none.
                requestBuilder.delete(postRequest)
                requestBuilder.url(payUNetworkData.url)
            }

            "Patch" -> {
                val patchRequest =
                    payUNetworkData.postRequest?.let {
                        it.toRequestBody(mediaType)
                    }
                patchRequest?.let {
                    requestBuilder.patch(it)
                    requestBuilder.url(payUNetworkData.url)
                }
            }
        }
        // Caller headers are added after the fixed Content-Type, and addHeader appends rather than
        // replaces. If the caller also sends Content-Type, the request carries two values for it.
        payUNetworkData.headerMap?.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so the listener is called off the
        // thread that called execute.
        activeCall = client.newCall(requestBuilder.build())
        // The call is added to activeCalls before enqueue, so it is already there when
        // PayUNetworkCallback removes it.
        activeCall?.let { PluginSession.activeCalls.add(it) }
        activeCall?.enqueue(
            PayUNetworkCallback(payUAsyncTaskResponse)
        )
    }
}

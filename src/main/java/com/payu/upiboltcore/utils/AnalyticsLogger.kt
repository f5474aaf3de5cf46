package com.payu.upiboltcore.utils

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * Records the library's request and response events. Its sink is the device log, under the tag
 * "UpiBoltAnalytics": one JSON line per event, at error level when an exception occurred.
 */
internal object AnalyticsLogger {

    /**
     * [eventName] is the flow ("SDK_CORE_PAYU_Request" or "..._Response"), [eventType] the call,
     * [event] its data, [id] the reference tying a request to its response, and [timeStamp] the
     * time taken in milliseconds.
     */
    fun log(
        context: Context, eventType: String, event: String, isExceptionOccurred: Boolean, eventName: String,
        id: String, timeStamp: Long? = null, errorCode: String? = null, status: String? = null
    ) {
        // JSONObject.put with a null value drops the key, so timeTaken, errorCode and status are
        // absent from the line when not given.
        val line = JSONObject()
            .put("package", context.packageName)
            .put("flow", eventName)
            .put("type", eventType)
            .put("data", event)
            .put("id", id)
            .put("timeTaken", timeStamp)
            .put("errorCode", errorCode)
            .put("status", status)
            .toString()
        // Both levels write the same line; only the level differs.
        if (isExceptionOccurred) Log.e(TAG, line) else Log.i(TAG, line)
    }

    private const val TAG = "UpiBoltAnalytics"
}

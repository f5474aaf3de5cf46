/*
 * Builds the body of a raise-dispute request by nesting the JSON of its complaint and device info
 * under fixed keys.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * Request model for raising dispute
 */
data class RaiseDisputeRequest(
    val complaintInfo: ComplaintInfo,

    val deviceInfo: DeviceInfo,

    val referenceId: String? = null
) {
    companion object {
        const val COMPLAINT_INFO = "complaintInfo"
        const val DEVICE_INFO = "deviceInfo"
        const val REFERENCE_ID = "referenceId"
    }

    fun getJSONObject(): JSONObject {
        return JSONObject().apply {
            put(COMPLAINT_INFO, complaintInfo.getJSONObject())
            put(DEVICE_INFO, deviceInfo.getJSONObject())
            // A null referenceId leaves this key out of the body.
            put(REFERENCE_ID, referenceId)
        }
    }
}

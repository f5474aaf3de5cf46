/*
 * Builds the JSON body for a dispute-list request: the device info as a nested object plus an
 * optional reference id.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class GetDisputeListRequest(
    val deviceInfo: DeviceInfo,
    val referenceId: String? = null
) {

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        // A null referenceId removes the key instead of writing a JSON null.
        jsonObject.put(REFERENCE_ID, referenceId)
        return jsonObject
    }

    companion object {
        const val DEVICE_INFO: String = "deviceInfo"
        const val REFERENCE_ID: String = "referenceId"
    }
}

/*
 * A request body for deregistering a VPA, serialised to JSON with the device info nested as its
 * own object.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class DeRegisterVPARequest(
    val deviceInfo: DeviceInfo,
    val referenceId: String? = null
) {
    companion object {
        const val DEVICE_INFO = "deviceInfo"
        const val REFERENCE_ID = "referenceId"
    }

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(DEVICE_INFO, this.deviceInfo.getJSONObject())
        // With org.json, putting a null value removes the key, so a null referenceId leaves the
        // field out of the JSON.
        jsonObject.put(REFERENCE_ID, this.referenceId)
        return jsonObject
    }
}

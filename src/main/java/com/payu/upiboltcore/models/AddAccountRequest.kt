/*
 * Serializes an add-account request into a JSON object that nests the device and user info
 * objects.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class AddAccountRequest(val deviceInfo: DeviceInfo, val userInfo: UserInfo, val referenceId: String? = null) {
    fun getJSONObject() = JSONObject().apply {
        put(DEVICE_INFO, deviceInfo.getJSONObject())
        put(USER_INFO, userInfo.getJSONObject())
        // A null referenceId makes put drop the key, so the field is left out.
        put(REFERENCE_ID, referenceId)
    }

    companion object {
        const val DEVICE_INFO = "deviceInfo"
        const val USER_INFO = "userInfo"
        const val REFERENCE_ID = "referenceId"
    }
}

/*
 * Builds the JSON body for a server-generated ID verification request. The device object and the
 * optional user object are nested through their own getJSONObject methods.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class VerifyServerGenIDRequest(
    val deviceInfo: DeviceInfo,
    val userInfo: UserInfo? = null,
    val requestType: String,
    val rvh: String? = null,
    val referenceId: String? = null
) {
    companion object {
        const val DEVICE_INFO = "deviceInfo"
        const val USER_INFO = "userInfo"
        const val REQUEST_TYPE = "requestType"
        const val RVH = "rvh"
        const val REFERENCE_ID = "referenceId"
    }

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        // A null userInfo, rvh or referenceId leaves its key out, because put with null removes
        // the key.
        jsonObject.put(USER_INFO, userInfo?.getJSONObject())
        jsonObject.put(REQUEST_TYPE, requestType)
        jsonObject.put(RVH, rvh)
        jsonObject.put(REFERENCE_ID, referenceId)
        return jsonObject
    }
}

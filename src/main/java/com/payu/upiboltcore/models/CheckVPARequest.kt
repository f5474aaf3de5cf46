/*
 * Holds the parameters of a VPA check request and serialises them into a JSON body, nesting the
 * payee type and device info as their own JSON objects.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class CheckVPARequest(
    val payeeType: PayeeType,
    val vpaRequestType: String,
    val deviceInfo: DeviceInfo,
    val referenceId: String? = null
) {
    companion object {
        const val PAYEE_TYPE = "payeeType"
        const val VPA_REQUEST_TYPE = "vpaRequestType"
        const val DEVICE_INFO = "deviceInfo"
        const val REFERENCE_ID = "referenceId"
    }

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(PAYEE_TYPE, payeeType.getJSONObject())
        jsonObject.put(VPA_REQUEST_TYPE, vpaRequestType)
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        // A null referenceId makes JSONObject.put drop the key, so the field is left out rather
        // than sent as null.
        jsonObject.put(REFERENCE_ID, referenceId)
        return jsonObject
    }
}

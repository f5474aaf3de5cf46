/*
 * Holds the result of a server-generated ID verification together with its device info, and
 * converts it to and from org.json objects. Both directions use the companion key constants, so a
 * JSONObject built by getJSONObject can be parsed back by getVerifyServerGenIDResultFromJSON.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class VerifyServerGenIDResult(
    val deviceInfo: DeviceInfo,
    val servGenId: String,
    val errcode: String,
    val status: String,
    val statusDesc: String
) {

    /**
     * Nests device info as its own object through DeviceInfo.getJSONObject and writes each string
     * under the same key the parser reads.
     */
    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        jsonObject.put(SERVER_GEN_ID, servGenId)
        jsonObject.put(ERROR_CODE, errcode)
        jsonObject.put(STATUS, status)
        jsonObject.put(STATUS_DESC, statusDesc)

        return jsonObject
    }

    companion object {
        const val DEVICE_INFO = "deviceInfo"
        const val SERVER_GEN_ID = "servGenId"
        const val ERROR_CODE = "errcode"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"

        fun getVerifyServerGenIDResultFromJSON(json: JSONObject): VerifyServerGenIDResult {
            // getJSONObject throws JSONException if deviceInfo is missing or is not an object, so
            // a response without it fails to parse. The string fields below do not fail: optString
            // returns its default when a key is absent.
            val deviceInfo = DeviceInfo.getDeviceInfoFromJSON(json.getJSONObject(DEVICE_INFO))
            val servGenId: String = json.optString(SERVER_GEN_ID)
            val errcode: String = json.optString(ERROR_CODE)
            val status: String = json.optString(STATUS)
            val statusDesc: String = json.optString(STATUS_DESC)

            return VerifyServerGenIDResult(deviceInfo, servGenId, errcode, status, statusDesc)
        }
    }
}

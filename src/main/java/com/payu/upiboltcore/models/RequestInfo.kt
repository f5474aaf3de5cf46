/*
 * Carries PSP reference values, parsed from JSON by the companion and serialized back by
 * getJSONObject.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

internal data class RequestInfo(
    val pspId: String? = null,
    val pspRefNo: String? = null,
    val pspRespRefNo: String? = null,
    val checksumFlag: String? = null
) {

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        // Only pspId and pspRefNo are written; pspRespRefNo and checksumFlag are not included in
        // the output.
        jsonObject.put(PSP_ID, pspId)
        jsonObject.put(PSP_REF_NUM, pspRefNo)
        return jsonObject
    }

    companion object {
        const val PSP_ID = "pspId"
        const val PSP_REF_NUM = "pspRefNo"
        const val PSP_RESP_REF_NUM = "pspRespRefNo"
        const val CHECKSUM_FLAG = "checksumFlag"

        fun getRequestInfoFromJSON(jsonObject: JSONObject) = RequestInfo(
            pspId = jsonObject.optString(PSP_ID),
            pspRefNo = jsonObject.optString(PSP_REF_NUM),
            pspRespRefNo = if (jsonObject.has(PSP_RESP_REF_NUM)) jsonObject.optString(PSP_RESP_REF_NUM) else null,
            checksumFlag = if (jsonObject.has(CHECKSUM_FLAG)) jsonObject.optString(CHECKSUM_FLAG) else null
        )
    }

}

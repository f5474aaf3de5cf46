/*
 * Holds three strings (npciTransId, status, statusDesc) and converts them to and from an org.json
 * JSONObject under the shared key constants, so the output of getJSONObject read back by
 * getChangeMPinResponseResultFromJSON gives equal values.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ChangeMPinResponseResult(
    val npciTransId: String,
    val status: String,
    val statusDesc: String
) {
    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(NPCI_TRANS_ID, npciTransId)
        jsonObject.put(STATUS, status)
        jsonObject.put(STATUS_DESC, statusDesc)

        return jsonObject
    }

    companion object {
        const val NPCI_TRANS_ID = "npciTransId"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"

        fun getChangeMPinResponseResultFromJSON(jsonObject: JSONObject): ChangeMPinResponseResult{
            // optString gives an empty string instead of throwing when a key is absent, so parsing
            // does not fail on missing fields.
            val npciTransId = jsonObject.optString(NPCI_TRANS_ID)
            val status = jsonObject.optString(STATUS)
            val statusDesc = jsonObject.optString(STATUS_DESC)

            return ChangeMPinResponseResult(npciTransId, status, statusDesc)
        }
    }
}

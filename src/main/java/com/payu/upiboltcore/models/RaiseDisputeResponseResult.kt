/*
 * Converts a dispute-raising result between its JSON form and a data object, nesting ComplaintInfo
 * under the complaintInfo key in both directions. Reading and writing share the companion's key
 * constants, so renaming a key changes both sides together.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class RaiseDisputeResponseResult(
        val errCode: String,
        val status: String,
        val statusDesc: String,
        val complaintInfo: ComplaintInfo
) {
    fun getJSONObject() : JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(ERR_CODE,errCode)
        jsonObject.put(STATUS,status)
        jsonObject.put(STATUS_DESC,statusDesc)
        jsonObject.put(COMPLAINT_INFO,complaintInfo.getJSONObject())
        return jsonObject
    }

    companion object {
        const val ERR_CODE: String = "errCode"
        const val STATUS: String = "status"
        const val STATUS_DESC: String = "statusDesc"
        const val COMPLAINT_INFO: String = "complaintInfo"


        /**
         * Missing text fields become empty strings through optString, but a missing or non-object
         * complaintInfo makes getJSONObject throw, so that entry is required.
         */
        fun getRaiseDisputeResponseResultFromJSON(jsonObject: JSONObject): RaiseDisputeResponseResult {
            val complaintInfo =
                    ComplaintInfo.getComplaintInfoFromJSON(jsonObject.getJSONObject(COMPLAINT_INFO))
            return RaiseDisputeResponseResult(
                    errCode = jsonObject.optString(ERR_CODE),
                    status = jsonObject.optString(STATUS),
                    statusDesc = jsonObject.optString(STATUS_DESC),
                    complaintInfo = complaintInfo

            )

        }
    }
}

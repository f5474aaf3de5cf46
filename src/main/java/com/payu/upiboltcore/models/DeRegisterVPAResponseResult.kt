/*
 * Holds the result of a VPA deregistration as two strings. It converts to and from a JSONObject
 * using the companion's key constants, so getJSONObject and the parser read and write the same
 * keys.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class DeRegisterVPAResponseResult(val statusDesc: String,
                                       val deregistrationDate: String) {

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(STATUS_DESC, statusDesc)
        jsonObject.put(DE_REGISTRATION_DATE, deregistrationDate)
        return jsonObject
    }

    companion object {
        const val STATUS_DESC = "statusDesc"
        const val DE_REGISTRATION_DATE = "deregistrationDate"

        /**
         * Reads both keys with optString, so a missing key becomes an empty string instead of
         * throwing.
         */
        fun getDeRegisterVPAResponseResultFromJSON(jsonObject: JSONObject): DeRegisterVPAResponseResult {
            val statusDesc : String = jsonObject.optString(STATUS_DESC)
            val deRegistrationDate : String = jsonObject.optString(DE_REGISTRATION_DATE)
            return DeRegisterVPAResponseResult(statusDesc,deRegistrationDate)
        }
    }
}

/*
 * Holds the registration result and converts it to and from JSON with one shared set of key
 * constants, handing the nested user info to UserInfo in both directions.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class RegisterVPAResponseResult(
    val registrationDate: String,
    val servGenId: String?,
    val statusDesc: String,
    val userInfo: UserInfo
) {
    /**
     * maskPi is passed only to the user info; the other three fields are written unchanged.
     */
    fun getJSONObject(maskPi : Boolean = false): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(REGISTRATION_DATE, registrationDate)
        jsonObject.put(SERVER_GEN_ID, servGenId)
        jsonObject.put(STATUS_DESC, statusDesc)
        jsonObject.put(USER_INFO, userInfo.getJSONObject(maskPi))
        return jsonObject
    }

    companion object {
        const val REGISTRATION_DATE: String = "registrationDate"
        const val SERVER_GEN_ID: String = "servGenId"
        const val STATUS_DESC: String = "statusDesc"
        const val USER_INFO: String = "userInfo"
        /**
         * optString never returns null, so servGenId comes back as an empty string rather than
         * null when the key is missing, and a missing userInfo object throws.
         */
        fun getRegisterVPAResponseResultFromJSON(jsonObject: JSONObject): RegisterVPAResponseResult {
            return RegisterVPAResponseResult(
                registrationDate = jsonObject.optString(REGISTRATION_DATE),
                servGenId = jsonObject.optString(SERVER_GEN_ID),
                statusDesc = jsonObject.optString(STATUS_DESC),
                userInfo = UserInfo.getUserInfoFromJSON(jsonObject.getJSONObject(USER_INFO))
            )
        }
    }


}

/*
 * Builds a GetProfileResponseResult from an already parsed JSON object, using the key names held
 * in the companion constants. The nested user info object and each account entry are passed to the
 * UserInfo and AccountInfo parsers. The plain string fields use optString, so missing keys yield
 * defaults instead of exceptions.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * In vpaAccountDetails, an outer null means the key was absent or was not an array. A null element
 * means that array slot was not a JSON object.
 */
data class GetProfileResponseResult(
    val notificationCount: String,
    val defaultVPAStatus: String,
    val statusDesc: String,
    val userInfo: UserInfo?,
    val vpaAccountDetails: List<AccountInfo?>?
) {
    companion object {
        const val NOTIFICATION_COUNT = "notificationCount"
        const val DEFAULT_VPA_STATUS = "defaultVPAStatus"
        const val STATUS_DESC = "statusDesc"
        const val USER_INFO = "userInfo"
        const val VPA_ACCOUNT_DETAILS = "vpaAccountDetails"

        /**
         * Account entries keep their array positions. For example, [{...}, 5] becomes
         * [AccountInfo, null] rather than a one-element list.
         */
        fun getProfileResponseResultFromJSON(jsonObject: JSONObject): GetProfileResponseResult {

            //JSON objects
            val userInfo = jsonObject.optJSONObject(USER_INFO)?.let { UserInfo.getUserInfoFromJSON(it) }

            //JSON Array
            val vpaAccountDetails = jsonObject.optJSONArray(VPA_ACCOUNT_DETAILS)?.let {jsonArray ->
                (0  until jsonArray.length()).map { i ->
                    jsonArray.optJSONObject(i)?.let { AccountInfo.getAccountInfoFromJSON(it) }
                }
            }

            //JSON Fields
            val notificationCount = jsonObject.optString(NOTIFICATION_COUNT)
            val defaultVPAStatus = jsonObject.optString(DEFAULT_VPA_STATUS)
            val statusDesc = jsonObject.optString(STATUS_DESC)

            return GetProfileResponseResult(
                notificationCount = notificationCount,
                defaultVPAStatus = defaultVPAStatus,
                statusDesc= statusDesc,
                userInfo = userInfo,
                vpaAccountDetails= vpaAccountDetails
            )
        }
    }
}

/*
 * Builds the JSON body of a remove-account request; getJSONObject nests the device and user
 * objects' own JSON forms and the account list under fixed keys.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

internal data class RemoveAccountRequest(
    val deviceInfo: DeviceInfo,
    val userInfo: UserInfo,
    val requestType: String,
    val accountList: List<AccountInfo>,
    val referenceId: String? = null
) {

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        jsonObject.put(USER_INFO, userInfo.getJSONObject())
        jsonObject.put(REQUEST_TYPE, requestType)
        jsonObject.put(ACCOUNT_LIST, AccountList.getJSONArray(accountList))
        // org.json removes the key when the value is null, so a null referenceId leaves no
        // referenceId entry.
        jsonObject.put(REFERENCE_ID, referenceId)
        return jsonObject
    }

    companion object {
        const val DEVICE_INFO = "deviceInfo"
        const val USER_INFO = "userInfo"
        const val REQUEST_TYPE = "requestType"
        const val ACCOUNT_LIST = "accountList"
        const val REFERENCE_ID = "referenceId"
    }
}

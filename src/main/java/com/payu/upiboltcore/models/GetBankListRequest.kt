/*
 * Holds the device details and registration flags for a bank-list request and flattens them into
 * one JSON object, with the device info nested under its own key. Every Boolean and Int field has
 * a default and is always written, so callers set only the flags they need and the rest go out as
 * false or 0.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class GetBankListRequest(
    val deviceInfo: DeviceInfo,
    val appVersionCode: Int = 0,
    val checkMultiVpa: Boolean = false,
    val checkRootDetection: Boolean = false,
    val isMerchant: Boolean = false,
    val isPreRegUser: Boolean = false,
    val merchCustFlag: Boolean = false,
    val preRegistrationStatus: Boolean = false,
    val recoveryOptionFlag: Int = 0,
    val sendRegSms: Boolean = false,
    val smsSent: Boolean = false,
    val updateFlag: Int = 0,
    val referenceId: String? = null
) {

    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        // DeviceInfo builds its own JSON object, which is stored here as a nested value rather
        // than merged into the top-level keys.
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        jsonObject.put(APP_VERSION_CODE, appVersionCode)
        jsonObject.put(CHECK_MULTI_VPA, checkMultiVpa)
        // The key keeps its underscore form, unlike the camelCase keys beside it.
        jsonObject.put(CHECK_ROOT_DETECTION, checkRootDetection)
        jsonObject.put(IS_MERCHANT, isMerchant)
        jsonObject.put(IS_PRE_REG_USER, isPreRegUser)
        jsonObject.put(MERCH_CUST_FLAG, merchCustFlag)
        jsonObject.put(PRE_REGISTRATION_STATUS, preRegistrationStatus)
        jsonObject.put(RECOVERY_OPTION_FLAG, recoveryOptionFlag)
        jsonObject.put(SEND_REG_SMS, sendRegSms)
        jsonObject.put(SMS_SENT, smsSent)
        jsonObject.put(UPDATE_FLAG, updateFlag)
        // referenceId is the only nullable field. When it is null, put removes the key, so the
        // request then has no referenceId entry at all rather than a JSON null.
        jsonObject.put(REFERENCE_ID, referenceId)
        return jsonObject
    }

    /**
     * These constants are the exact key strings put into the request, so changing any value here
     * changes the wire format of every bank-list request.
     */
    companion object {
        const val DEVICE_INFO: String = "deviceInfo"
        const val APP_VERSION_CODE: String = "appVersionCode"
        const val CHECK_MULTI_VPA: String = "checkMultiVpa"
        const val CHECK_ROOT_DETECTION: String = "check_root_detection"
        const val IS_MERCHANT: String = "isMerchant"
        const val IS_PRE_REG_USER: String = "isPreRegUser"
        const val MERCH_CUST_FLAG: String = "merchCustFlag"
        const val PRE_REGISTRATION_STATUS: String = "preRegistrationStatus"
        const val RECOVERY_OPTION_FLAG: String = "recoveryOptionFlag"
        const val SEND_REG_SMS: String = "sendRegSms"
        const val SMS_SENT: String = "smsSent"
        const val UPDATE_FLAG: String = "updateFlag"
        const val REFERENCE_ID: String = "referenceId"
    }
}

/*
 * Builds the JSON body for a device status check from the bank list, client id, nested device info
 * and optional SMS and OTP details; it only serializes and has no parsing counterpart.
 */
package com.payu.upiboltcore.models

import org.json.JSONArray
import org.json.JSONObject

data class CheckDeviceStatusRequest(
    val checkRootDetection: Boolean = false,
    val issuingBanks: List<String>,
    val clientId: String,
    val deviceInfo: DeviceInfo,
    val referenceId: String? = null,
    val smsGateWayNo: String? = null,
    val registeredMobile: String? = null,
    val isSmsSent: Boolean = false,
    val isOtpVerified: Boolean = false
) {
    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(CHECK_ROOT_DETECTION, checkRootDetection)
        val jsonArray = JSONArray()
        // Copies banks by index so order is kept; an empty list still sends an empty array.
        for (index in issuingBanks.indices) jsonArray.put(index, issuingBanks[index])
        jsonObject.put(ISSUING_BANKS, jsonArray)
        jsonObject.put(CLIENT_ID, clientId)
        // Nests the device info's own JSON object rather than flattening its fields.
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        // Put even when null, unlike the two fields below; org.json put with a null value removes
        // the key, so a null referenceId is left out.
        jsonObject.put(REFERENCE_ID, referenceId)
        // Null or empty gateway number and mobile are omitted entirely rather than sent as empty
        // strings.
        if (!smsGateWayNo.isNullOrEmpty()) jsonObject.put(SMS_GATEWAY_NO, smsGateWayNo)
        if (!registeredMobile.isNullOrEmpty()) jsonObject.put(REGISTERED_MOBILE, registeredMobile)
        // Both flags are always sent, false unless set.
        jsonObject.put(IS_SMS_SENT, isSmsSent)
        jsonObject.put(IS_OTP_VERIFIED, isOtpVerified)
        return jsonObject
    }

    companion object {
        const val CHECK_ROOT_DETECTION = "checkRootDetection"
        const val ISSUING_BANKS = "issuingBanks"
        const val CLIENT_ID = "clientId"
        const val DEVICE_INFO = "deviceInfo"
        const val REFERENCE_ID = "referenceId"
        const val SMS_GATEWAY_NO = "smsGateWayNo"
        const val REGISTERED_MOBILE = "registeredMobile"
        const val IS_SMS_SENT = "isSmsSent"
        const val IS_OTP_VERIFIED = "isOtpVerified"
    }
}

/*
 * Pairs an OTP with device info and an optional reference id and serializes them to JSON under the
 * companion's keys. A null referenceId is omitted.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ValidateOTPRequest(
    val deviceInfo: DeviceInfo,
    val otp: String,
    val referenceId: String? = null,
) {

    fun getJSONObject() = JSONObject().apply {
        put(DEVICE_INFO, deviceInfo.getJSONObject())
        put(OTP, otp)
        put(REFERENCE_ID, referenceId)
    }

    companion object {
        const val DEVICE_INFO = "deviceInfo"
        const val OTP = "otp"
        const val REFERENCE_ID = "referenceId"
    }
}

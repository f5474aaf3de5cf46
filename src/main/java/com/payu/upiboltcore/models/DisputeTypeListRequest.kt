package com.payu.upiboltcore.models

import org.json.JSONObject

data class DisputeTypeListRequest(
    /**
     * Get the device info
     *
     * @return field value of DeviceInfo type
     */
    val deviceInfo: DeviceInfo,

    /**
     * Get the upi Transaction ref No
     *
     * @return field value of String type
     */
    val upiTransactionRefNo: String,

    /**
     * Get the reference ID
     */
    val referenceId: String?
) {
    /**
     * Get the JSON Object
     */
    fun getJSONObject() =
        JSONObject().apply {
            put(DEVICE_INFO, deviceInfo.getJSONObject())
            put(UPI_TRANSACTION_REF_NUM, upiTransactionRefNo)
            // With a null referenceId, JSONObject.put removes the key, so the field is omitted
            // rather than sent as null.
            put(REFERENCE_ID, referenceId)
        }

    companion object {
        /**
         * These key names form the request's wire format; renaming them changes what the server
         * receives.
         */
        const val DEVICE_INFO = "deviceInfo"
        const val UPI_TRANSACTION_REF_NUM = "upiTransactionRefNo"
        const val REFERENCE_ID = "referenceId"
    }
}

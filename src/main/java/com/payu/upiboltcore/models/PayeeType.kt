/*
 * Describes a payee and turns it into a JSON object whose keys are the companion constants.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * vpaType defaults to "VA"; every other field defaults to null.
 */
data class PayeeType(
    val ifsc: String? = null,
    val mcc: String? = null,
    val merchantName: String? = null,
    val mobileNo: String? = null,
    val name: String? = null,
    val virtualAddress: String? = null,
    val vpaType: String? = "VA",
) {
    fun getJSONObject(): JSONObject {
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // result rather than written as JSON null.
        return JSONObject().apply {
            put(IFSC, ifsc)
            put(MCC, mcc)
            put(MERCHANT_NAME, merchantName)
            put(MOBILE_NO, mobileNo)
            put(NAME, name)
            put(VIRTUAL_ADDRESS, virtualAddress)
            put(VPA_TYPE, vpaType)
        }
    }

    companion object {
        const val IFSC = "ifsc"
        const val MCC = "mcc"
        const val MERCHANT_NAME = "merchantName"
        const val MOBILE_NO = "mobileNo"
        const val NAME = "name"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val VPA_TYPE = "vpaType"
    }
}

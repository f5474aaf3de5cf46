/*
 * Builds the result part of a VPA check reply from a JSON object: optional merchant details, payee
 * list and payment type, plus status text and a verification flag. Missing optional parts become
 * null or an empty list instead of raising errors.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class CheckVPAResponseResult(
    val merchantDetails: MerchantDetails?,
    val payeeList: List<PayeeList>,
    val paymentType: String?,
    val status: String,
    val statusDesc: String,
    val verificationFlag: Boolean
) {
    companion object {
        const val MERCHANT_DETAILS = "merchantDetails"
        const val PAYEE_LIST = "payeeList"
        const val PAYMENT_TYPE = "paymentType"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val VERIFICATION_FLAG = "verificationFlag"


        fun getCheckVPAResponseResultFromJSON(jsonObject: JSONObject): CheckVPAResponseResult {

            // Only presence is checked here, so a key holding something other than an object still
            // makes getJSONObject throw.
            val merchantDetails: MerchantDetails? =
                if (jsonObject.has(MERCHANT_DETAILS)) {
                    MerchantDetails.getMerchantDetailsFromJSON(
                        jsonObject.getJSONObject(
                            MERCHANT_DETAILS
                        )
                    )
                } else {
                    null
                }
            // An absent list yields an empty list, so callers can iterate without a null check; a
            // present value that is not an array throws.
            val payeeList: List<PayeeList> =
                if (jsonObject.has(PAYEE_LIST)) {
                    PayeeList.getPayeeListFromJSON(jsonObject.getJSONArray(PAYEE_LIST))
                } else {
                    emptyList<PayeeList>()
                }
            // Presence decides between null and a value, so an existing key always yields a
            // string, with non-string values converted to text.
            val paymentType: String? =
                if (jsonObject.has(PAYMENT_TYPE)) {
                    jsonObject.optString(PAYMENT_TYPE)
                } else {
                    null
                }
            // These fields default instead of failing: a missing status or statusDesc becomes an
            // empty string, and a missing verificationFlag becomes false.
            val status = jsonObject.optString(STATUS)
            val statusDesc = jsonObject.optString(STATUS_DESC)
            val verificationFlag = jsonObject.optBoolean(VERIFICATION_FLAG)

            return CheckVPAResponseResult(
                merchantDetails,
                payeeList,
                paymentType,
                status,
                statusDesc,
                verificationFlag
            )
        }
    }
}

/*
 * Models a payer's account and virtual address and converts it to and from a JSONObject. One
 * shared set of key constants means getPayerTypeFromJSON reads the same keys that getJSONObject
 * writes, and output can optionally be masked.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

data class PayerType(
    val accountId: String,
    val accountNo: String,
    val payerBankName: String,
    val virtualAddress: String,
    val name: String? = null,
    val isMerchant: Boolean? = null,
    val showMerchant: Boolean? = null,
    val defVPAStatus: Boolean? = null,
    val accountType: String? = null,
    val payerBankCode: String? = null
) {
    companion object {
        const val ACCOUNT_ID = "accountId"
        const val ACCOUNT_NO = "accNo"
        const val PAYER_BANK_NAME = "payerBankName"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val NAME = "name"
        const val IS_MERCHANT = "isMerchant"
        const val SHOW_MERCHANT = "showMerchant"
        const val DEF_VPA_STATUS = "defVPAStatus"
        const val ACCOUNT_TYPE = "accountType"
        const val PAYER_BANK_CODE = "payerBankCode"

        /**
         * Missing keys never fail here. optString gives an empty string and optBoolean gives
         * false, so every field comes back non-null and the constructor's null defaults are never
         * used on this path.
         */
        fun getPayerTypeFromJSON(jsonObject: JSONObject): PayerType =
            PayerType(
                jsonObject.optString(ACCOUNT_ID),
                jsonObject.optString(ACCOUNT_NO),
                jsonObject.optString(PAYER_BANK_NAME),
                jsonObject.optString(VIRTUAL_ADDRESS),
                jsonObject.optString(NAME),
                jsonObject.optBoolean(IS_MERCHANT),
                jsonObject.optBoolean(SHOW_MERCHANT),
                jsonObject.optBoolean(DEF_VPA_STATUS),
                jsonObject.optString(ACCOUNT_TYPE),
                jsonObject.optString(PAYER_BANK_CODE)
            )
    }

    /**
     * When maskPi is true, only accountId and virtualAddress pass through maskAllButLast5.
     * accountNo and the other fields are written as stored.
     */
    fun getJSONObject(maskPi: Boolean = false) = JSONObject().apply {
        put(ACCOUNT_ID, if (maskPi) accountId.maskAllButLast5() else accountId)
        put(ACCOUNT_NO, accountNo)
        put(PAYER_BANK_NAME, payerBankName)
        put(VIRTUAL_ADDRESS, if (maskPi) virtualAddress.maskAllButLast5() else virtualAddress)
        // Putting a null removes the key instead of storing JSON null, so unset optional fields
        // are left out.
        put(NAME, name)
        put(IS_MERCHANT, isMerchant)
        put(SHOW_MERCHANT, showMerchant)
        put(DEF_VPA_STATUS, defVPAStatus)
        put(ACCOUNT_TYPE, accountType)
        put(PAYER_BANK_CODE, payerBankCode)
    }
}

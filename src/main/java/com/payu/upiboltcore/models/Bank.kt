/*
 * Builds a Bank from a bank-list JSON entry and maps it to the shared PayUBankData model. Parsing
 * tolerates missing keys and stores empty strings for them. getBankData carries over only the
 * name, iin, ifsc, code and id.
 */
package com.payu.upiboltcore.models

import com.payu.commonmodelssdk.model.response.PayUBankData
import org.json.JSONObject

data class Bank(
    val bankCode: String,
    val bankId: String,
    val bankName: String,
    val formatType: String,
    val ifsc: String,
    val iin: String,
    val statusCode: String
) {
    companion object {
        const val BANK_CODE = "bankCode"
        const val BANK_ID = "bankId"
        const val BANK_NAME = "bankName"
        const val FORMAT_TYPE = "formatType"
        const val IFSC = "ifsc"
        const val IIN = "iin"
        const val STATUS_CODE = "statusCode"

        /**
         * Parses the [jsonObject] passed for [Bank].
         */
        fun getBankFromJSON(jsonObject: JSONObject): Bank {
            // Each optString field falls back to an empty string when its key is absent.
            val bankCode = jsonObject.optString(BANK_CODE)
            // bankId accepts any JSON type through opt and toString. For example, a number 123
            // becomes "123", and an absent key gives "".
            val bankId = jsonObject.opt(BANK_ID)?.toString() ?: ""
            val bankName = jsonObject.optString(BANK_NAME)
            val formatType = jsonObject.optString(FORMAT_TYPE)
            val ifsc = jsonObject.optString(IFSC)
            val iin = jsonObject.optString(IIN)
            val statusCode = jsonObject.optString(STATUS_CODE)

            return Bank(
                bankCode = bankCode,
                bankId = bankId,
                bankName = bankName,
                formatType = formatType,
                ifsc = ifsc,
                iin = iin,
                statusCode = statusCode
            )
        }

        /**
         * Maps [bank] to [PayUBankData].
         */
        fun getBankData(bank: Bank): PayUBankData {
            // The arguments to PayUBankData are positional. Its fourth argument is always null,
            // and formatType and statusCode are not carried over.
            return PayUBankData(
                bank.bankName,
                bank.iin,
                bank.ifsc,
                null,
                bank.bankCode,
                bank.bankId
            )
        }
    }
}

/*
 * Models one bank account record and converts it to and from org.json objects. The companion
 * parser reads each field by its key constant. For several fields it also tries an alternate short
 * key, and it derives the aeba and mbeba values from flag strings when they are absent.
 * getJSONObject writes the fields back under the same constants and never uses the alternate keys,
 * so its output parses back through the primary branches. Its maskPi and logInfo switches let the
 * same method produce a masked copy or a copy without balance figures.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

/**
 * Nine parameters have no default and must be given. vpa and atmDataType are the only var
 * properties, so they are the only fields that can change after construction.
 */
data class AccountInfo(
    val accountId: String,
    val accountName: String,
    val accountNumber: String,
    val accountType: String,

    val aeba: String,
    val aepsFlag: String? = null,
    val atmPinLength: String? = null,
    val bankCode: String? = null,
    val bankId: String? = null,
    val bankName: String? = null,
    val credentialLength: String? = null,
    val credentialType: String? = null,

    val formatType: String,
    val ifscCode: String,
    val intlAccFlag: String? = null,
    val mbeba: String,
    val mpinFlag: String? = null,
    val otpDataType: String? = null,
    val otpLength: String? = null,

    val preferredFlag: String? = null,
    val refUrl: String? = null,
    val accountBalance: String? = null,
    val availableBal: String? = null,
    val uPinLength: String? = null,

    val unmaskAccountNo: String? = null,

    val otpCredentialType: String? = null,
    val iin: String,
    var vpa: String? = null,
    var atmDataType: String? = null
) {
    /**
     * These key names are shared by parsing and serializing. ACCOUNT_NUMBER maps to "accountNo"
     * and VIRTUAL_ADDRESS holds the vpa property, so there the key and property names differ.
     */
    companion object {
        const val ACCOUNT_ID = "accountId"
        const val ACCOUNT_NAME = "accountName"
        const val ACCOUNT_NUMBER = "accountNo"
        const val ACCOUNT_TYPE = "accountType"
        const val AEBA = "aeba"
        const val AEPS_FLAG = "aepsFlag"
        const val ATM_PIN_LENGTH = "atmPinLength"
        const val BANK_CODE = "bankCode"
        const val BANK_ID = "bankId"
        const val BANK_NAME = "bankName"
        const val CREDENTIAL_LENGTH = "credentialLength"
        const val CREDENTIAL_TYPE = "credentialType"
        const val FORMAT_TYPE = "formatType"
        const val IFSC_CODE = "ifscCode"
        const val INTL_ACC_FLAG = "intlAccFlag"
        const val MBEBA = "mbeba"
        const val MPIN_FLAG = "mpinFlag"
        const val OTP_DATA_TYPE = "otpDataType"
        const val OTP_LENGTH = "otpLength"
        const val PREFERRED_FLAG = "preferredFlag"
        const val REF_URL = "refUrl"
        const val ACCOUNT_BALANCE = "accountBalance"
        const val AVAILABLE_BAL = "availableBal"
        const val U_PIN_LENGTH = "uPinLength"
        const val UNMASK_ACCOUNT_NO = "unmaskAccountNo"
        const val OTP_CREDENTIAL_TYPE = "otpCredentialType"
        const val IIN = "iin"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val ATM_DATA_TYPE = "atmDataType"

        // Several fields fall back to their short key names when the long key is missing or empty
        fun getAccountInfoFromJSON(jsonObject: JSONObject): AccountInfo {
            // optString gives an empty string for a missing key. An object holding only "accId":
            // "A1" therefore falls through to the short key and yields "A1". With neither key
            // present, accountId becomes the empty string rather than raising an error.
            val accountId = if (jsonObject.optString(ACCOUNT_ID).isNullOrEmpty()) {
                jsonObject.optString("accId")
            } else {
                jsonObject.optString(ACCOUNT_ID)
            }
            val accountName = if (jsonObject.optString(ACCOUNT_NAME).isNullOrEmpty()) {
                jsonObject.optString("accName")
            } else {
                jsonObject.optString(ACCOUNT_NAME)
            }
            val accountNumber = if (jsonObject.optString(ACCOUNT_NUMBER).isNullOrEmpty()) {
                jsonObject.optString("accNo")
            } else {
                jsonObject.optString(ACCOUNT_NUMBER)
            }
            val accountType = jsonObject.optString(ACCOUNT_TYPE)
            // Without an explicit value, derived from the AEPS flag
            val aeba = if (jsonObject.optString(AEBA).isNullOrEmpty()) {
                // String.toBoolean is true only for "true" in any letter case. An aepsFlag of
                // "TRUE" gives "Y", while "Y" or "1" gives "N".
                if (jsonObject.optString(AEPS_FLAG).toBoolean()) "Y" else "N"
            } else {
                jsonObject.optString(AEBA)
            }
            // optString returns an empty string rather than null for an absent key. Nullable
            // fields such as this one therefore receive an empty string, and this parser never
            // uses the constructor's null defaults.
            val aepsFlag = jsonObject.optString(AEPS_FLAG)
            val atmPinLength = if (jsonObject.optString(ATM_PIN_LENGTH).isNullOrEmpty()) {
                jsonObject.optString("atmdLength")
            } else {
                jsonObject.optString(ATM_PIN_LENGTH)
            }
            val bankCode = jsonObject.optString(BANK_CODE)
            val bankId = jsonObject.optString(BANK_ID)
            val bankName = jsonObject.optString(BANK_NAME)
            val credentialLength = if (jsonObject.optString(CREDENTIAL_LENGTH).isNullOrEmpty()) {
                jsonObject.optString("crdLength")
            } else {
                jsonObject.optString(CREDENTIAL_LENGTH)
            }
            val credentialType = if (jsonObject.optString(CREDENTIAL_TYPE).isNullOrEmpty()) {
                jsonObject.optString("crdType")
            } else {
                jsonObject.optString(CREDENTIAL_TYPE)
            }
            val formatType = jsonObject.optString(FORMAT_TYPE)
            val ifscCode = jsonObject.optString(IFSC_CODE)
            val intlAccFlag = jsonObject.optString(INTL_ACC_FLAG)
            // Without an explicit value, derived from the MPIN flag
            val mbeba = if (jsonObject.optString(MBEBA).isNullOrEmpty()) {
                if (jsonObject.optString(MPIN_FLAG).toBoolean()) "Y" else "N"
            } else {
                jsonObject.optString(MBEBA)
            }
            val mpinFlag = jsonObject.optString(MPIN_FLAG)
            val otpDataType = jsonObject.optString(OTP_DATA_TYPE)
            // The same empty-string test decides the fallback here, with otpdLength as the
            // alternate key.
            val otpLength = if (jsonObject.optString(OTP_LENGTH).isNullOrEmpty()) {
                jsonObject.optString("otpdLength")
            } else {
                jsonObject.optString(OTP_LENGTH)
            }
            val preferredFlag = jsonObject.optString(PREFERRED_FLAG)
            val refUrl = jsonObject.optString(REF_URL)
            val accountBalance = jsonObject.optString(ACCOUNT_BALANCE)
            val availableBal = jsonObject.optString(AVAILABLE_BAL)
            val uPinLength = jsonObject.optString(U_PIN_LENGTH)
            val unmaskAccountNo = jsonObject.optString(UNMASK_ACCOUNT_NO)
            val otpCredentialType = jsonObject.optString(OTP_CREDENTIAL_TYPE)
            val iin = jsonObject.optString(IIN)

            // The arguments are positional and all are Strings, so their order must follow the
            // constructor exactly. A swapped pair would still compile and silently put values in
            // the wrong fields.
            return AccountInfo(
                accountId,
                accountName,
                accountNumber,
                accountType,
                aeba,
                aepsFlag,
                atmPinLength,
                bankCode,
                bankId,
                bankName,
                credentialLength,
                credentialType,
                formatType,
                ifscCode,
                intlAccFlag,
                mbeba,
                mpinFlag,
                otpDataType,
                otpLength,
                preferredFlag,
                refUrl,
                accountBalance,
                availableBal,
                uPinLength,
                unmaskAccountNo,
                otpCredentialType,
                iin,
                jsonObject.optString(VIRTUAL_ADDRESS),
                jsonObject.optString(ATM_DATA_TYPE)
            )
        }
    }

    /**
     * With maskPi true, accountId, unmaskAccountNo and vpa pass through maskAllButLast5 before
     * being written. With logInfo true, the two balance keys are left out. Both switches default
     * to false, which writes the stored values unchanged.
     */
    fun getJSONObject(maskPi: Boolean = false, logInfo: Boolean = false): JSONObject {
        val jsonObject = JSONObject()

        jsonObject.put(ACCOUNT_ID, if (maskPi) maskAllButLast5(accountId) else accountId)
        jsonObject.put(ACCOUNT_NAME, accountName)
        jsonObject.put(ACCOUNT_NUMBER, accountNumber)
        jsonObject.put(ACCOUNT_TYPE, accountType)
        jsonObject.put(AEBA, aeba)
        // org.json's put removes the key when the value is null. Nullable properties that are null
        // are therefore absent from the output rather than written as JSON null.
        jsonObject.put(AEPS_FLAG, aepsFlag)
        jsonObject.put(ATM_PIN_LENGTH, atmPinLength)
        jsonObject.put(BANK_CODE, bankCode)
        jsonObject.put(BANK_ID, bankId)
        jsonObject.put(BANK_NAME, bankName)
        jsonObject.put(CREDENTIAL_LENGTH, credentialLength)
        jsonObject.put(CREDENTIAL_TYPE, credentialType)
        jsonObject.put(FORMAT_TYPE, formatType)
        jsonObject.put(IFSC_CODE, ifscCode)
        jsonObject.put(INTL_ACC_FLAG, intlAccFlag)
        jsonObject.put(MBEBA, mbeba)
        jsonObject.put(MPIN_FLAG, mpinFlag)
        jsonObject.put(OTP_DATA_TYPE, otpDataType)
        jsonObject.put(OTP_LENGTH, otpLength)
        jsonObject.put(PREFERRED_FLAG, preferredFlag)
        jsonObject.put(REF_URL, refUrl)
        // Skipping these puts leaves the keys out entirely, so a consumer sees the balances as
        // missing, not empty.
        if (!logInfo) {
            jsonObject.put(ACCOUNT_BALANCE, accountBalance)
            jsonObject.put(AVAILABLE_BAL, availableBal)
        }
        jsonObject.put(U_PIN_LENGTH, uPinLength)
        jsonObject.put(UNMASK_ACCOUNT_NO, if (maskPi) maskAllButLast5(unmaskAccountNo) else unmaskAccountNo)
        jsonObject.put(OTP_CREDENTIAL_TYPE, otpCredentialType)
        jsonObject.put(IIN, iin)
        // vpa is written under the virtualAddress key, which matches the key the parser reads it
        // from.
        jsonObject.put(VIRTUAL_ADDRESS, if (maskPi) maskAllButLast5(vpa) else vpa)
        jsonObject.put(ATM_DATA_TYPE, atmDataType)

        // A new object is built on each call, so callers can modify the result without affecting
        // this instance.
        return jsonObject
    }
}

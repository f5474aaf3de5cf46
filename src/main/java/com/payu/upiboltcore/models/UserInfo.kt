/*
 * Holds one user's account and VPA details and converts them to and from org.json objects.
 * getJSONObject serializes every field, optionally masking identifiers and dropping the secret
 * details. getUserInfoFromJSON rebuilds the object and accepts the account id under either of two
 * keys.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

data class UserInfo(
    val accountId: String? = null,
    val defaultVPAStatus: Boolean? = null,
    val isMerchant: Boolean? = null,
    val name: String? = null,
    val showMerchant: Boolean? = null,
    val virtualAddress: String? = null,
    val defaultFlag: String? = null,
    val secretDetails: SecretDetails? = null,
    val custid: String? = null,
    val accountNo: String? = null,
    val ifscCode: String? = null,
    val accountType: String? = null,
    val iin: String? = null,
    val bankId: String? = null,
    val bankFormat: String? = null,
    val mpinFlag: Boolean? = null,
) {

    /**
     * When maskPi is true, accountId and virtualAddress pass through maskAllButLast5 and
     * secretDetails is left out. Every other field is written as it stands. Any null field
     * produces no key, because put with a null value removes the mapping.
     */
    fun getJSONObject(maskPi: Boolean = false) = JSONObject().apply {
        put(ACCOUNT_ID, if (maskPi) maskAllButLast5(accountId) else accountId)
        put(DEF_VPA_STATUS, defaultVPAStatus)
        put(IS_MERCHANT, isMerchant)
        put(NAME, name)
        put(SHOW_MERCHANT, showMerchant)
        put(VIRTUAL_ADDRESS, if (maskPi) maskAllButLast5(virtualAddress) else virtualAddress)
        put(DEFAULT_FLAG, defaultFlag)
        if (!maskPi) {
            put(SECRET_DETAILS, secretDetails?.getJSONObject())
        }
        put(CUST_ID, custid)
        // accountId is written again under the "accId" key, masked the same way. The reader falls
        // back to this key, so output of this method parses whichever key a consumer looks for.
        put(ACC_ID, if (maskPi) maskAllButLast5(accountId) else accountId)
        put(ACCOUNT_NO, accountNo)
        put(IFSC_CODE, ifscCode)
        put(ACCOUNT_TYPE, accountType)
        put(IIN, iin)
        put(BANK_ID, bankId)
        put(BANK_FORMAT, bankFormat)
        put(MPIN_FLAG, mpinFlag)
    }

    /**
     * The key names are shared by the writer and the reader, so renaming one changes both the
     * output and what can be parsed.
     */
    companion object {

        const val ACCOUNT_ID = "accountId"
        const val DEF_VPA_STATUS = "defaultVPAStatus"
        const val IS_MERCHANT = "isMerchant"
        const val NAME = "name"
        const val SHOW_MERCHANT = "showMerchant"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val DEFAULT_FLAG = "defaultFlag"
        const val SECRET_DETAILS = "secretDetails"
        const val CUST_ID = "custid"
        /**
         * This is a second key for the same accountId value, used both as an extra output key and
         * as the reader's fallback.
         */
        const val ACC_ID = "accId"
        const val ACCOUNT_NO = "accountNo"
        const val IFSC_CODE = "ifscCode"
        const val ACCOUNT_TYPE = "accountType"
        const val IIN = "iin"
        const val BANK_ID = "bankId"
        const val BANK_FORMAT = "bankFormat"
        const val MPIN_FLAG = "mpinFlag"


        /**
         * This method is used to convert userInfo JSON object in UserInfo data class object
         *
         * @param json - userInfo JSON object
         * @return UserInfo data class object
         */
        fun getUserInfoFromJSON(json: JSONObject): UserInfo = UserInfo(
            accountId = json.optString(ACCOUNT_ID)
                .ifEmpty { json.optString(ACC_ID) },
            defaultVPAStatus = json.optBoolean(DEF_VPA_STATUS),
            isMerchant = json.optBoolean(IS_MERCHANT),
            name = json.optString(NAME),
            showMerchant = json.optBoolean(SHOW_MERCHANT),
            virtualAddress = json.optString(VIRTUAL_ADDRESS),
            defaultFlag = json.optString(DEFAULT_FLAG),
            secretDetails = json.optJSONObject(SECRET_DETAILS)?.let { SecretDetails.getSecretDetailsFromJSON(it) },
            custid = json.optString(CUST_ID),
            accountNo = json.optString(ACCOUNT_NO),
            ifscCode = json.optString(IFSC_CODE),
            accountType = json.optString(ACCOUNT_TYPE),
            iin = json.optString(IIN),
            bankId = json.optString(BANK_ID),
            bankFormat = json.optString(BANK_FORMAT),
            mpinFlag = json.optBoolean(MPIN_FLAG)
        )
    }
}

/*
 * Holds a merchant's identifying and classification details, and converts them to and from
 * org.json objects using shared key constants. getMerchantDetailsFromJSON reads all sixteen keys
 * into a new instance. getJSONObject writes thirteen of them back, leaving out terminalId, msid
 * and mtid. Parsing fills absent keys with empty strings or zero, so a parsed instance never holds
 * null fields.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * Every property defaults to null, so an instance built directly can carry any subset of fields.
 * isVerified is held as a String, not a Boolean.
 */
data class MerchantDetails(
    val accountType: String? = null,
    val brandName: String? = null,
    val franchiseName: String? = null,
    val ifsc: String? = null,
    val iin: Int? = null,
    val isVerified: String? = null,
    val legalName: String? = null,
    val merchantCode: Int? = null,
    val merchantId: String? = null,
    val merchantType: String? = null,
    val ownershipType: String? = null,
    val storeId: Int? = null,
    val subCategoryCode: Int? = null,
    val terminalId: Int? = null,
    val msid: String? = null,
    val mtid: String? = null
) {

    fun getJSONObject(): JSONObject {

        val json = JSONObject()
        // In org.json, putting a null value removes the key, so a null property is left out of the
        // output rather than written as JSON null.
        json.put(ACCOUNT_TYPE, accountType)
        json.put(BRAND_NAME, brandName)
        json.put(FRANCHISE_NAME, franchiseName)
        json.put(IFSC, ifsc)
        json.put(IIN, iin)
        json.put(IS_VERIFIED, isVerified)
        json.put(LEGAL_NAME, legalName)
        json.put(MERCHANT_CODE, merchantCode)
        json.put(MERCHANT_ID, merchantId)
        json.put(MERCHANT_TYPE, merchantType)
        json.put(OWNERSHIP_TYPE, ownershipType)
        json.put(STORE_ID, storeId)
        json.put(SUB_CATEGORY_CODE, subCategoryCode)
        return json
    }

    companion object {
        const val ACCOUNT_TYPE = "accountType"
        const val BRAND_NAME = "brandName"
        const val FRANCHISE_NAME = "franchiseName"
        const val IFSC = "ifsc"
        const val IIN = "iin"
        const val IS_VERIFIED = "isVerified"
        const val LEGAL_NAME = "legalName"
        const val MERCHANT_CODE = "merchantCode"
        const val MERCHANT_ID = "merchantId"
        const val MERCHANT_TYPE = "merchantType"
        const val OWNERSHIP_TYPE = "ownershipType"
        const val STORE_ID = "storeId"
        const val SUB_CATEGORY_CODE = "subCategoryCode"
        const val TERMINAL_ID = "terminalId"
        const val MSID = "msid"
        const val MTID = "mtid"

        /**
         * Each key is read with opt accessors, so missing keys never throw. A missing string key
         * becomes an empty string, and a missing or non-numeric int key becomes 0; for example, an
         * empty object {} gives iin = 0 and ifsc = "".
         */
        fun getMerchantDetailsFromJSON(jsonObject: JSONObject): MerchantDetails {


            return MerchantDetails(
                accountType = jsonObject.optString(ACCOUNT_TYPE),
                brandName = jsonObject.optString(BRAND_NAME),
                franchiseName = jsonObject.optString(FRANCHISE_NAME),
                ifsc = jsonObject.optString(IFSC),
                iin = jsonObject.optInt(IIN),
                isVerified = jsonObject.optString(IS_VERIFIED),
                legalName = jsonObject.optString(LEGAL_NAME),
                merchantCode = jsonObject.optInt(MERCHANT_CODE),
                merchantId = jsonObject.optString(MERCHANT_ID),
                merchantType = jsonObject.optString(MERCHANT_TYPE),
                ownershipType = jsonObject.optString(OWNERSHIP_TYPE),
                storeId = jsonObject.optInt(STORE_ID),
                subCategoryCode = jsonObject.optInt(SUB_CATEGORY_CODE),
                terminalId = jsonObject.optInt(TERMINAL_ID),
                msid = jsonObject.optString(MSID),
                mtid = jsonObject.optString(MTID)
            )

        }//end getMerchantDetailsFromJSON method

    }//end companion
}

/*
 * Holds the result section of a balance enquiry and converts it both ways. It parses from a
 * JSONObject and serializes back through getJSONObject. The companion's key constants are shared
 * by both directions, so the output keys match the keys that were read.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class BalanceEnquiryResponseResult(
    val accountInfo: AccountInfo,
    val npciTranId: String,
    val statusDescrption: String
) {
    companion object {
        const val ACCOUNT_INFO = "accountInfo"
        const val NPCI_TRAN_ID = "npciTranId"
        const val STATUS_DESCRIPTION = "statusDescrption"

        /**
         * Parses the [jsonObject] passed for [BalanceEnquiryResponseResult].
         */
        fun getBalanceEnquiryResponseResultFromJSON(jsonObject: JSONObject): BalanceEnquiryResponseResult {
            // accountInfo is mandatory, and getJSONObject throws if it is missing. The nested
            // object is parsed by AccountInfo.
            val accountInfo = AccountInfo.getAccountInfoFromJSON(
                jsonObject.getJSONObject(ACCOUNT_INFO)
            )

            // A missing npciTranId or status description is stored as an empty string.
            val npciTranId = jsonObject.optString(NPCI_TRAN_ID)
            val statusDescription = jsonObject.optString(STATUS_DESCRIPTION)

            // The arguments are positional and follow the constructor order: accountInfo,
            // npciTranId, statusDescrption.
            return BalanceEnquiryResponseResult(
                accountInfo,
                npciTranId,
                statusDescription
            )
        }
    }

    /**
     * @return [JSONObject] from the passed parameters and the class params.
     */
    fun getJSONObject(maskPi: Boolean = false, logInfo: Boolean = false): JSONObject {
        val jsonObject = JSONObject()
        // maskPi and logInfo only reach AccountInfo's serializer. npciTranId and statusDescrption
        // are always written unchanged, whatever the flags.
        jsonObject.put(ACCOUNT_INFO, accountInfo.getJSONObject(maskPi, logInfo))
        jsonObject.put(NPCI_TRAN_ID, npciTranId)
        jsonObject.put(STATUS_DESCRIPTION, statusDescrption)
        return jsonObject
    }
}

/*
 * Reads the result object of a confirm-MPIN response into a data class of five strings, looked up
 * by the companion's key constants.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ConfirmMPinResponseResult(
    val accountId: String,
    val npciTransId: String,
    val pspRefNo: String,
    val status: String,
    val statusDesc: String,
) {
    companion object {
        const val ACCOUNT_ID = "accountId"
        const val STATUS = "status"
        const val PSP_REF_NO = "pspRefNo"
        /**
         * The response spells this key npciTransId, unlike the request's npciTranId.
         */
        const val NPCI_TRANS_ID = "npciTransId"
        const val STATUS_DESC = "statusDesc"

        /**
         * Uses optString throughout, so a missing key yields an empty string instead of an
         * exception.
         */
        fun getConfirmMPinResponseResultFromJSON(jsonObject: JSONObject): ConfirmMPinResponseResult {
            return ConfirmMPinResponseResult(
                accountId = jsonObject.optString(ACCOUNT_ID),
                npciTransId = jsonObject.optString(NPCI_TRANS_ID),
                pspRefNo = jsonObject.optString(PSP_REF_NO),
                status = jsonObject.optString(STATUS),
                statusDesc = jsonObject.optString(STATUS_DESC)
            )
        }
    }
}

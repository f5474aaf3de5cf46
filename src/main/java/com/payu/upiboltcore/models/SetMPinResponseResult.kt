/*
 * Holds the outcome of setting an MPIN as five strings, and converts it to and from org.json
 * objects under the same five key constants, so an object parsed and then written back keeps the
 * same keys.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

data class SetMPinResponseResult(val accountId: String,
                                 val npciTransId: String,
                                 val pspRefNo: String,
                                 val status: String,
                                 val statusDesc: String) {

    companion object {

        const val ACCOUNT_ID = "accountId"
        const val NPCI_TRANS_ID = "npciTransId"
        const val PSP_REF_NO = "pspRefNo"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"

        /**
         * Uses optString throughout, so a missing key yields an empty string rather than an
         * exception; no field is validated.
         */
        fun getSetMPinResponseResultFromJSON(jsonObject: JSONObject): SetMPinResponseResult {
            return SetMPinResponseResult(accountId = jsonObject.optString(ACCOUNT_ID),
                    npciTransId = jsonObject.optString(NPCI_TRANS_ID),
                    pspRefNo = jsonObject.optString(PSP_REF_NO),
                    status = jsonObject.optString(STATUS),
                    statusDesc = jsonObject.optString(STATUS_DESC))
        }
    }

    /**
     * Only accountId is affected by maskPi; with the default false the output mirrors the parsed
     * values.
     */
    fun getJSONObject(maskPi: Boolean = false): JSONObject {
        return JSONObject().apply {
            put(ACCOUNT_ID, if (maskPi) accountId.maskAllButLast5() else accountId)
            put(NPCI_TRANS_ID, npciTransId)
            put(PSP_REF_NO, pspRefNo)
            put(STATUS, status)
            put(STATUS_DESC, statusDesc)
        }
    }
}

/*
 * A data holder for one customer dispute record, built from a JSON object by the companion
 * factory. The companion constants name the JSON keys, and the factory reads each key into the
 * matching property. Every property is a nullable String, but a record made by the factory never
 * has null properties, because optString gives an empty string for an absent key.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class CustDisputeList(
    val pgMeTrnRefNo: String? = null,
    val status: String? = null,
    val storeId : String? = null,
    val fvaddr : String? = null,
    val custid : String? = null,
    val targetDate : String? = null,
    val custRefNo : String? = null,
    val reqReasnDesc : String? = null,
    val txnRemark : String? = null,
    val amount : String? = null,
    val crtDate : String? = null,
    val ticketNo : String? = null,
    val txnid : String? = null
) {
    /**
     * The key constants must match the field names in the incoming JSON exactly, or the factory
     * will silently yield empty strings.
     */
    companion object {
        const val PG_ME_TRN_REF_NO = "pgMeTrnRefNo"
        const val STATUS = "status"
        const val STORE_ID = "storeId"
        const val FV_ADD_R = "fvaddr"
        const val CUST_ID = "custid"
        const val TARGET_DATE = "targetDate"
        const val CUST_REF_NO = "custRefNo"
        const val REQ_REASON_DESC = "reqReasnDesc"
        const val TXN_REMARK = "txnRemark"
        const val AMOUNT = "amount"
        const val CRT_DATE = "crtDate"
        const val TICKET_NUM = "ticketNo"
        const val TXN_ID = "txnid"

        /**
         * Reads all thirteen keys with optString, so no key is required. For example,
         * {"status":"OPEN","amount":"10"} gives status "OPEN", amount "10" and "" for the other
         * eleven.
         */
        fun getCustDisputeListFromJSON(jsonObject: JSONObject): CustDisputeList {
            return CustDisputeList(
                pgMeTrnRefNo = jsonObject.optString(PG_ME_TRN_REF_NO),
                status = jsonObject.optString(STATUS),
                storeId = jsonObject.optString(STORE_ID),
                fvaddr = jsonObject.optString(FV_ADD_R),
                custid = jsonObject.optString(CUST_ID),
                targetDate = jsonObject.optString(TARGET_DATE),
                custRefNo = jsonObject.optString(CUST_REF_NO),
                reqReasnDesc = jsonObject.optString(REQ_REASON_DESC),
                txnRemark = jsonObject.optString(TXN_REMARK),
                amount = jsonObject.optString(AMOUNT),
                crtDate = jsonObject.optString(CRT_DATE),
                ticketNo = jsonObject.optString(TICKET_NUM),
                txnid = jsonObject.optString(TXN_ID)

            )

        }
    }
}

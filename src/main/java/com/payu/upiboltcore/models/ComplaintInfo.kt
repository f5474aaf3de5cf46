/*
 * Holds one transaction complaint and converts it to and from org.json objects.
 * getComplaintInfoFromJSON reads six keys and leaves onBehalfOf, rrn, userMsg and the
 * original-transaction fields at their defaults, while getJSONObject writes all twelve, so a round
 * trip drops those six values.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ComplaintInfo(
    val actionType: String = "BACKOFFICE",
    val disputeType: String?,
    val onBehalfOf: String = "TXNDISPUTE",
    val orgRrn: String? = null,
    val orgTxnDate: String? = null,
    val orgTxnId: String? = null,
    val rrn: String? = null,
    val txnId: String? = null,
    val userMsg: String? = null,
    val crn: String? = null,
    val expectedResolDate: String? = null,
    val ticketNo: String? = null

) {
    companion object {
        /**
         * Both directions share these JSON keys, so renaming one changes what is parsed and what
         * is written.
         */
        const val ACTION_TYPE = "actionType"
        const val DISPUTE_TYPE = "disputeType"
        const val ON_BEHALF_OF = "onBehalfOf"
        const val ORG_RRN = "orgRrn"
        const val ORG_TXN_DATE = "orgTxnDate"
        const val ORG_TXN_ID = "orgTxnId"
        const val RRN = "rrn"
        const val TXN_ID = "txnId"
        const val USER_MSG = "userMsg"
        const val CRN = "crn"
        const val EXPECTED_RESOL_DATE = "expectedResolDate"
        const val TICKET_NO = "ticketNo"

        fun getComplaintInfoFromJSON(jsonObject: JSONObject): ComplaintInfo {
            // optString gives an empty string instead of null for a missing key, so the six parsed
            // fields are never null. A missing actionType becomes "" rather than the "BACKOFFICE"
            // default.
            val actionType = jsonObject.optString(ACTION_TYPE)
            val disputeType = jsonObject.optString(DISPUTE_TYPE)
            val crn = jsonObject.optString(CRN)
            val expectedResolDate = jsonObject.optString(EXPECTED_RESOL_DATE)
            val ticketNo = jsonObject.optString(TICKET_NO)
            val txnId = jsonObject.optString(TXN_ID)

            return ComplaintInfo(
                actionType = actionType,
                disputeType = disputeType,
                txnId = txnId,
                crn = crn,
                expectedResolDate = expectedResolDate,
                ticketNo = ticketNo

            )
        }
    }



    fun getJSONObject():JSONObject{
        val  jsonObject = JSONObject()
        // org.json drops a key whose value is null, so null fields are left out of the output.
        jsonObject.put(ACTION_TYPE,actionType)
        jsonObject.put(DISPUTE_TYPE,disputeType)
        jsonObject.put(ON_BEHALF_OF,onBehalfOf)
        jsonObject.put(ORG_RRN,orgRrn)
        jsonObject.put(ORG_TXN_DATE,orgTxnDate)
        jsonObject.put(ORG_TXN_ID,orgTxnId)
        jsonObject.put(RRN,rrn)
        jsonObject.put(TXN_ID,txnId)
        jsonObject.put(USER_MSG,userMsg)
        jsonObject.put(CRN,crn)
        jsonObject.put(EXPECTED_RESOL_DATE,expectedResolDate)
        jsonObject.put(TICKET_NO,ticketNo)
        return jsonObject
    }
}

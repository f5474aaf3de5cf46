/*
 * Reads refId, refUrl, txnId and xmlResp from a JSON object into a data class whose xmlResp can
 * still be reassigned after parsing.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class ListKeysResponseResult(
    val refId: String,
    val refUrl: String,
    val txnId: String,
    var xmlResp: String
) {
    companion object {
        const val REF_ID = "refId"
        const val REF_URL = "refUrl"
        const val TXN_ID = "txnId"
        const val XML_RESP = "xmlResp"

        fun getListKeysResponseResultFromJSON(jsonObject: JSONObject): ListKeysResponseResult {
            // Each field uses optString, so a missing key becomes an empty string and absent
            // fields never make parsing fail.
            val refId = jsonObject.optString(REF_ID)
            val refUrl = jsonObject.optString(REF_URL)
            val txnId = jsonObject.optString(TXN_ID)
            val xmlResp = jsonObject.optString(XML_RESP)

            return ListKeysResponseResult(
                refId = refId,
                refUrl = refUrl,
                txnId = txnId,
                xmlResp = xmlResp
            )
        }
    }
}

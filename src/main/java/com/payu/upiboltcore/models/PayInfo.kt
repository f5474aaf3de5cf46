/*
 * Describes a payment request and serialises it into a JSON array of name/value pairs, each one an
 * object with "name" and "value" keys. Optional fields that are null are skipped, while the
 * transaction amount is always emitted.
 */
package com.payu.upiboltcore.models

import org.json.JSONArray
import org.json.JSONObject

data class PayInfo(
    val payeeName: String? = null,
    val accountNo: String? = null,
    val mobileNo: String? = null,
    val txnAmount: String = "0.00",
    val note: String? = null,
    var refId: String? = null,
    var refUrl: String? = null

) {

    /**
     * Entries follow a fixed order: payeeName, account, mobileNumber, txnAmount, note, refId,
     * refUrl. For example, payeeName "A" with txnAmount "10.00" yields
     * [{"name":"payeeName","value":"A"},{"name":"txnAmount","value":"10.00"}]. refId and refUrl
     * are vars, so they can be set after construction and before this call.
     */
    fun getPayInfoJSON(): String {

        val json = JSONArray()

        if (payeeName != null) {
            val jsPayeeName = JSONObject()
            jsPayeeName.put("name", "payeeName")
            jsPayeeName.put("value", payeeName)
            json.put(jsPayeeName)
        }//end if

        if (accountNo != null) {
            val jsAccount = JSONObject()
            jsAccount.put("name", "account")
            jsAccount.put("value", accountNo)
            json.put(jsAccount)
        }//end if

        if (mobileNo != null) {
            val jsMobileNo = JSONObject()
            jsMobileNo.put("name", "mobileNumber")
            jsMobileNo.put("value", mobileNo)
            json.put(jsMobileNo)
        }//end if

        // This entry is unconditional, so the default "0.00" is sent when no amount was given.
        val jsTxn = JSONObject()
        jsTxn.put("name", "txnAmount")
        jsTxn.put("value", txnAmount)
        json.put(jsTxn)

        if (note != null) {
            val jsNote = JSONObject()
            jsNote.put("name", "note")
            jsNote.put("value", note)
            json.put(jsNote)
        }

        if (refId != null) {
            val jsRefId = JSONObject()
            jsRefId.put("name", "refId")
            jsRefId.put("value", refId)
            json.put(jsRefId)
        }

        if (refUrl != null) {
            val jsMerchantRefUrl = JSONObject()
            jsMerchantRefUrl.put("name", "refUrl")
            jsMerchantRefUrl.put("value", refUrl)
            json.put(jsMerchantRefUrl)
        }

        return json.toString()
    }

}

/*
 * Converts a JSONArray of transaction-history rows into a list of immutable row objects, one per
 * element and in array order. Scalar fields are read with org.json's opt getters, so a missing key
 * gives 0 for the id and an empty string for text. The "message" string is parsed into a nested
 * TransactionHistoryApiResponse, and the two timestamps are rewritten for display.
 */
package com.payu.upiboltcore.models

import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * One history row. Every field is non-null except apiResp, which stays null unless "message" held
 * a non-empty string.
 */
data class TransactionHistoryListResponseResult(
    val id: Int,
    val clientTxnId: String,
    val subClientIdentifier: String,
    val npciTxnId: String,
    val payerVpa: String,
    val payerAccountNumber: String,
    val payeeIfsc: String,
    val payerAccountType: String,
    val payeeVpa: String,
    val amount: String,
    val bankResponseCode: String,
    val apiResp: TransactionHistoryApiResponse?,
    val npciResponseCode: String,
    val addedOn: String,
    val updatedOn: String,
    val clientId: String,
    val customerId: String,
    val txnStatus: String,
    val mobileNumber: String,
    val payerBankName: String
) {
    companion object {

        /**
         * Returns an empty list for an empty array. A JSONException from a non-object element or
         * from malformed "message" text is not caught here, so one bad row aborts the whole call.
         */
        fun getTransactionHistoryListResponseResultFromJSON(txnHistoryArray: JSONArray): List<TransactionHistoryListResponseResult> {
            val transactionHistoryListResponseResultList =
                ArrayList<TransactionHistoryListResponseResult>(txnHistoryArray.length());
            // For a length of 0 this range is 0..-1, which is empty, so the loop body never runs.
            for (i in 0..(txnHistoryArray.length() - 1)) {
                val jsonObject = txnHistoryArray.getJSONObject(i);
                // "message" holds the API response as a JSON-encoded string
                var apiResp: TransactionHistoryApiResponse? = null
                val apiRespObject = jsonObject.opt("message");
                // Only a non-empty String triggers parsing. If "message" is a nested object rather
                // than text, opt returns a JSONObject, this test fails, and apiResp stays null.
                if (apiRespObject is String && apiRespObject.isNotEmpty()) {
                    // The JSONObject constructor throws on text that is not a valid object, and it
                    // sits outside any try block.
                    val apiRespJsonObject = JSONObject(jsonObject.optString("message"))
                    apiResp =
                        TransactionHistoryApiResponse.getApiRespFromJSON(apiRespJsonObject);
                }
                // Each pass adds exactly one element, so index i always equals the current size
                // and this insert appends, keeping array order.
                transactionHistoryListResponseResultList.add(
                    i, TransactionHistoryListResponseResult(
                        id = jsonObject.optInt("id"),
                        clientTxnId = jsonObject.optString("clientTxnId"),
                        subClientIdentifier = jsonObject.optString("subClientIdentifier"),
                        npciTxnId = jsonObject.optString("npciTxnId"),
                        payerVpa = jsonObject.optString("payerVpa"),
                        payerAccountNumber = jsonObject.optString("payerAccountNumber"),
                        payeeIfsc = jsonObject.optString("payeeIfsc"),
                        payerAccountType = jsonObject.optString("payerAccountType"),
                        payeeVpa = jsonObject.optString("payeeVpa"),
                        amount = jsonObject.optString("amount"),
                        bankResponseCode = jsonObject.optString("bankResponseCode"),
                        npciResponseCode = jsonObject.optString("npciResponseCode"),
                        // Dates are reformatted for display; unparsable values become empty
                        addedOn = try {
                            // New formatters are built for each row, so no SimpleDateFormat
                            // instance is shared. The input's "HH" is the 24-hour field, and the
                            // output's "aa" adds the AM/PM marker in the default locale's text.
                            val sdf =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            val outSdf =
                                SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.getDefault())

                            // A missing key gives "", which makes parse throw, and the catch turns
                            // that into "". For example, an input hour of 14 prints as 02 with the
                            // PM marker. SimpleDateFormat is lenient by default, so out-of-range
                            // fields roll over instead of failing.
                            val parsedDate = sdf.parse(jsonObject.optString("addedOn"))
                            if (parsedDate != null) outSdf.format(parsedDate) else ""
                        } catch (e: Exception) {
                            ""
                        },
                        updatedOn = try {
                            // Same conversion as addedOn: "yyyy-MM-dd HH:mm:ss" becomes
                            // "dd/MM/yyyy hh:mm:ss aa", and any parse failure gives "".
                            val sdf =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            val outSdf =
                                SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.getDefault())

                            // This reads the "updatedOn" key, so a missing or unparsable value
                            // here gives "" independently of addedOn.
                            val parsedDate = sdf.parse(jsonObject.optString("updatedOn"))
                            if (parsedDate != null) outSdf.format(parsedDate) else ""
                        } catch (e: Exception) {
                            ""
                        },
                        clientId = jsonObject.optString("clientId"),
                        customerId = jsonObject.optString("customerId"),
                        txnStatus = jsonObject.optString("txnStatus"),
                        mobileNumber = jsonObject.optString("mobileNumber"),
                        payerBankName = jsonObject.optString("payerBankName"),
                        apiResp = apiResp
                    )
                )
            }
            // The mutable ArrayList is returned typed as a read-only List.
            return transactionHistoryListResponseResultList;
        }
    }
}

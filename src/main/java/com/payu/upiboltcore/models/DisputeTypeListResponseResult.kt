/*
 * Builds the result part of a dispute type list response from a JSON object and converts each
 * array element through DisputeType.getDisputeTypeFromJSON. The disputeTypeList array is the only
 * field that must be present.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

internal data class DisputeTypeListResponseResult(
    val status: String,
    val statusDesc: String,
    val ticketNo: String,
    val upiTransactionRefNo: String,
    val disputeTypeList: List<DisputeType>
) {
    companion object {
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val TICKET_NO = "ticketNo"
        const val UPI_TXN_REF_NO = "upiTransactionRefNo"
        const val DISPUTE_TYPE_LIST = "disputeTypeList"

        fun getDisputeTypeListResponseResultFromJSON(
            jsonObject: JSONObject?
        ): DisputeTypeListResponseResult? {
            // A null input, or a disputeTypeList that is absent or not an array, makes the whole
            // call return null. The other fields fall back to empty strings through optString.
            return jsonObject?.optJSONArray(DISPUTE_TYPE_LIST)?.let { disputeTypeListJsonArray ->
                jsonObject.run {
                    val disputeTypeList: MutableList<DisputeType> = mutableListOf()
                    // An empty array gives an empty list. getJSONObject throws if any element is
                    // not an object, so one bad entry fails the whole parse instead of being
                    // skipped.
                    for (i in 0 until disputeTypeListJsonArray.length()) {
                        disputeTypeList.add(
                            DisputeType.getDisputeTypeFromJSON(
                                disputeTypeListJsonArray.getJSONObject(i)
                            )
                        )
                    }
                    DisputeTypeListResponseResult(
                        optString(STATUS),
                        optString(STATUS_DESC),
                        optString(TICKET_NO),
                        optString(UPI_TXN_REF_NO),
                        disputeTypeList
                    )
                }
            }
        }
    }
}

package com.payu.upiboltcore.models

import org.json.JSONObject

data class DisputeListResponseResult(
    /**
     * Get the status
     *
     * @return field value of String type
     */
    val status: String,

    /**
     * Get the status description
     *
     * @return field value of String type
     */
    val statusDesc: String,

    /**
     * Get the error code
     *
     * @return field value of String type
     */
    val errCode: String,

    /**
     * Get the list of customer dispute
     *
     * @return field value of List<CustDisputeList> type
     */
    val listofCustDispute: List<CustDisputeList>
) {
    companion object {
        /**
         * Get the JSON Object and parse its field
         *
         * @param jsonObject = json Object
         * @return field value
         */
        fun getDisputeListResponseResultFromJSON(jsonObject: JSONObject): DisputeListResponseResult {
            // getJSONArray throws if "listofCustDispute" is absent or not an array, so a result
            // without the list fails parsing rather than yielding an empty list.
            val listofDispute = jsonObject.getJSONArray(LIST_OF_CUST_DISPUTE)
            val list = ArrayList<CustDisputeList>(listofDispute.length())
            // Each entry must be a JSON object; a null or primitive element makes getJSONObject
            // throw and aborts the whole parse.
            for (i in 0 until listofDispute.length()) {
                list.add(CustDisputeList.getCustDisputeListFromJSON(listofDispute.getJSONObject(i)))
            }
            // status, statusDesc and errCode use optString, so absent keys become "" instead of
            // failing.
            return DisputeListResponseResult(
                status = jsonObject.optString(STATUS),
                statusDesc = jsonObject.optString(STATUS_DESC),
                errCode = jsonObject.optString(ERR_CODE),
                listofCustDispute = list
            )
        }

        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val ERR_CODE = "errCode"
        const val LIST_OF_CUST_DISPUTE = "listofCustDispute"
    }
}

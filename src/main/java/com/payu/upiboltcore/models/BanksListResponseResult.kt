/*
 * Turns a parsed bank-list payload into a BanksListResponseResult. The bank array is required and
 * each element is converted in order by Bank.getBankFromJSON, while the two status fields are read
 * leniently.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class BanksListResponseResult(
    val status: String,
    val statusDesc: String,
    val bankMasterList: List<Bank>
) {
    companion object {
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val BANKS_MASTER_LIST = "bankMasterList"

        fun getBanksListResponseResultFromJSON(jsonObject: JSONObject): BanksListResponseResult {
            // getJSONArray throws JSONException when the key is missing or not an array, so the
            // whole parse fails rather than yielding an empty list.
            val banksListArray = jsonObject.getJSONArray(BANKS_MASTER_LIST)
            val banksList = ArrayList<Bank>()
            for (i in 0 until banksListArray.length()) {
                val bankObject = banksListArray.getJSONObject(i)
                banksList.add(Bank.getBankFromJSON(bankObject))
            }
            // optString gives an empty string for an absent status or statusDesc.
            return BanksListResponseResult(
                status = jsonObject.optString(STATUS),
                statusDesc = jsonObject.optString(STATUS_DESC),
                bankMasterList = banksList
            )
        }
    }
}

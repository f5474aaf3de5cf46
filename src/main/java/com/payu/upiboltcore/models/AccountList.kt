/*
 * Converts AccountInfo entries into a JSON array of objects that keep only each accountId under
 * accId, in list order.
 */
package com.payu.upiboltcore.models

import org.json.JSONArray
import org.json.JSONObject

data class AccountList(val accId:String) {
    companion object {
        const val ACC_ID = "accId"
        fun getJSONArray(accountList: List<AccountInfo>): JSONArray {
            val jsonArray = JSONArray()
            for (i in accountList.indices) {
                val json = JSONObject()
                val accountInfo = accountList[i]
                json.put(ACC_ID, accountInfo.accountId)
                // Putting at index i while i counts up from 0 fills the array without gaps.
                jsonArray.put(i, json)
            }
            return jsonArray
        }
    }

}

/*
 * Builds an AccountListResponse from a JSON string, handing the nested result object to
 * AccountListResponseResult.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class AccountListResponse(val guid:String,val message:String,val result:AccountListResponseResult,val status:Int) {
    companion object {
        fun getAccountListResponseFromJSON(string: String): AccountListResponse {
            val jsonObject = JSONObject(string)
            // Throws JSONException if result is missing or not an object, whereas an absent guid
            // or message becomes an empty string and an absent status becomes 0.
            val accountListResponseResultJSONObject = jsonObject.getJSONObject("result")
            val accountListResponseResult = AccountListResponseResult.getAccountListResponseResultFromJSON(accountListResponseResultJSONObject)
            val guid = jsonObject.optString("guid")
            val message = jsonObject.optString("message")
            val status = jsonObject.optInt("status")
            return AccountListResponse(guid,message,accountListResponseResult,status)
        }
    }
}

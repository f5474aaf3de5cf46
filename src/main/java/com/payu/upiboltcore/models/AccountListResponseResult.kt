/*
 * Parses the result part of an account-list response, turning each accountList element into an
 * AccountInfo and reading the status fields leniently.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class AccountListResponseResult(
    val status: String,
    val statusDesc: String,
    val accountList:List<AccountInfo>,
    val pspRespRefNo: String? = null,
    val virtualAddress:String? = null
    ) {
    companion object {
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val ACCOUNT_LIST = "accountList"
        const val PSP_RESP_REF_NUM = "pspRespRefNo"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        fun getAccountListResponseResultFromJSON(jsonObject: JSONObject): AccountListResponseResult {
            // virtualAddress stays null only when the key is absent, so callers can tell a missing
            // address from an empty one.
            val virtualAddress = if(jsonObject.has(VIRTUAL_ADDRESS)){ jsonObject.optString(VIRTUAL_ADDRESS)} else null

            // A missing accountList yields an empty list, but a present value that is not an
            // array, or that holds a non-object element, throws JSONException.
            val accountList = if(jsonObject.has(ACCOUNT_LIST)){
                val accountListArray = jsonObject.getJSONArray(ACCOUNT_LIST)
                val length = accountListArray.length()
                val result = ArrayList<AccountInfo>(length)
                for(i in 0 until length){
                    result.add(AccountInfo.getAccountInfoFromJSON(accountListArray.getJSONObject(i)))
                }
                result
            } else emptyList()

            val status = jsonObject.optString(STATUS)
            val statusDesc = jsonObject.optString(STATUS_DESC)
            // Unlike virtualAddress, an absent pspRespRefNo becomes an empty string rather than
            // the null default.
            val pspRespRefNum = jsonObject.optString(PSP_RESP_REF_NUM)
            return AccountListResponseResult(status, statusDesc, accountList,pspRespRefNum,virtualAddress)
        }
    }

}

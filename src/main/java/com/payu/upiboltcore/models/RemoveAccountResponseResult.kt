/*
 * Holds the result part of a remove-account response: the companion parses it from JSON, and
 * getJSONObject writes it back, optionally masking the account id and dropping request details.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

internal data class RemoveAccountResponseResult(
    val status: String,
    val statusDesc: String?,
    val errCode: String?,
    val accountId: String?,
    val requestInfo: RequestInfo?
) {

    fun getJSONObject(
        maskPi: Boolean = false,
        logInfo: Boolean = false
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(STATUS, status)
        jsonObject.put(STATUS_DESC, statusDesc)
        jsonObject.put(ERR_CODE, errCode)
        // With maskPi set, accountId is passed through maskAllButLast5 before output; otherwise it
        // is written as stored.
        jsonObject.put(ACCOUNT_ID, if (maskPi) accountId.maskAllButLast5() else accountId)
        // logInfo true omits requestInfo; a null requestInfo also leaves no key.
        if (!logInfo) jsonObject.put(REQUEST_INFO, requestInfo?.getJSONObject())
        return jsonObject
    }

    companion object {
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val ERR_CODE = "errCode"
        const val ACCOUNT_ID = "accountId"
        const val REQUEST_INFO = "requestInfo"
        /**
         * optString gives empty strings for absent keys, so the parsed string fields are not null
         * there; requestInfo stays null without an object.
         */
        fun getRemoveAccountResponseResultFromJSON(jsonObject: JSONObject) = RemoveAccountResponseResult(
            status = jsonObject.optString(STATUS),
            statusDesc = jsonObject.optString(STATUS_DESC),
            errCode = jsonObject.optString(ERR_CODE),
            accountId = jsonObject.optString(ACCOUNT_ID),
            requestInfo = jsonObject.optJSONObject(REQUEST_INFO)?.let { RequestInfo.getRequestInfoFromJSON(it) }
        )
    }

}

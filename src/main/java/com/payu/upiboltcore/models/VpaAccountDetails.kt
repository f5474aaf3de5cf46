/*
 * Parses a VPA account response JSON into VpaAccountDetails; only a parser is provided, with no
 * way to write the object back to JSON. The account list and app configuration are optional and
 * become null when their keys are absent. The string fields fall back to optString's default
 * instead of throwing.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class VpaAccountDetails(
    val status: String,
    val accountId: String,
    val statusDesc: String,
    val accountList: List<AccountInfo>?,
    val virtualAddress: String,
    val collectLimit: String,
    val appConfiguration: AppConfiguration?,
    val defaultVPAStatus: String
) {

    companion object {

        const val STATUS = "status"
        const val ACCOUNT_ID = "accountId"
        const val STATUS_DESC = "statusDesc"
        /**
         * The JSON key is "accountInfo", so this constant's name does not match the key it reads.
         */
        const val ACCOUNT_LIST = "accountInfo"
        const val VIRTUAL_ADDRESS = "virtualAddress"
        const val COLLECT_LIMIT = "collectLimit"
        const val APP_CONFIGURATION = "appConfiguration"
        const val DEFAULT_VPA_STATUS = "defaultVPAStatus"

        fun getVpaAccountDetailsFromJSON(jsonObject: JSONObject): VpaAccountDetails {

            // A missing account array and an empty one both yield null, so callers cannot tell the
            // two apart and must null-check accountList before using it.
            val accountsList = handleAccountsList(jsonObject)

            // optJSONObject returns null when the key is absent or not an object. The let then
            // skips AppConfiguration parsing and leaves configuration null.
            val configObject = jsonObject.optJSONObject(APP_CONFIGURATION)
            val configuration: AppConfiguration? =
                configObject?.let { AppConfiguration.getAppConfigurationFromJSON(it) }

            val status: String =
                jsonObject.optString(STATUS)

            val statusDesc: String =
                jsonObject.optString(STATUS_DESC)

            val collectLimit: String = jsonObject.optString(COLLECT_LIMIT)
            val defaultVPAStatus: String =
                jsonObject.optString(DEFAULT_VPA_STATUS)

            return VpaAccountDetails(
                status,
                jsonObject.optString(ACCOUNT_ID),
                statusDesc,
                accountsList,
                jsonObject.optString(VIRTUAL_ADDRESS),
                collectLimit,
                configuration,
                defaultVPAStatus
            )
        }

        // Returns null when the account array is missing or empty
        private fun handleAccountsList(jsonObject: JSONObject): ArrayList<AccountInfo>? {
            val accountsArray = jsonObject.optJSONArray(ACCOUNT_LIST)
            var accounts: ArrayList<AccountInfo>? = null

            if (accountsArray != null && accountsArray.length() > 0) {
                // Presizes the list to the array length and keeps array order; for example, an
                // array of 3 objects gives 3 AccountInfo entries at indices 0 to 2.
                accounts = ArrayList(accountsArray.length())

                for (i in 0 until accountsArray.length()) {
                    // getJSONObject throws JSONException if any element is not an object, which
                    // aborts the whole getVpaAccountDetailsFromJSON call rather than skipping that
                    // entry.
                    accounts.add(
                        AccountInfo.getAccountInfoFromJSON(accountsArray.getJSONObject(i))
                    )
                }
            }

            return accounts
        }

    }
}

/*
 * Represents one payee entry and builds a list of them from a JSON array, using the companion's
 * key constants.
 */
package com.payu.upiboltcore.models

import org.json.JSONArray

data class PayeeList(
    val name: String,
    val status: String,
    val statusDesc: String,
    val virtualAddress: String,
) {
    companion object {
        const val NAME = "name"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val VIRTUAL_ADDRESS = "virtualAddress"

        fun getPayeeListFromJSON(jsonArray: JSONArray): List<PayeeList> {
            // Builds a list of the array's length with one entry per index; optString gives an
            // empty string for missing keys, while getJSONObject throws if an element is not an
            // object.
            return List(jsonArray.length()) {
                with(jsonArray.getJSONObject(it)) {
                    PayeeList(
                        optString(NAME),
                        optString(STATUS),
                        optString(STATUS_DESC),
                        optString(VIRTUAL_ADDRESS),
                    )
                }
            }
        }
    }
}

/*
 * Wraps a single account id and serializes it as a JSON object with one accId key.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class AccountInfoForRemoveAccount(val accId: String) {
    companion object {
        const val ACC_ID = "accId"
    }

    fun getJSONObject(): JSONObject {
        val json = JSONObject()
        json.put(ACC_ID, accId)
        return json
    }
}

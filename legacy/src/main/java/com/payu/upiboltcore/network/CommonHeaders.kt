/*
 * Builds a fresh header map, empty unless addBankId asks for the fixed bankId entry.
 */
package com.payu.upiboltcore.network

class CommonHeaders {
    fun getAuthTokenHeaders(addBankId: Boolean = false): HashMap<String, String> {
        val tokenHeaderMap = HashMap<String, String>()
        if(addBankId) tokenHeaderMap["bankId"] = "hdfc"
        return tokenHeaderMap
    }
}

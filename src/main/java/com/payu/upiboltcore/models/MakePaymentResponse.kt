/*
 * Parses a payment response JSON string into guid, message, status and a nested result.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

class MakePaymentResponse(
    val guid: String,
    val message: String,
    val result: MakePaymentResponseResult,
    val status: Int
) {
    companion object {
        /**
         * A missing guid or message becomes an empty string and a missing status becomes 0.
         * Malformed JSON, or a missing or non-object "result", throws JSONException.
         */
        fun getMakePaymentResponseFromJSON(string: String): MakePaymentResponse {
            val json = JSONObject(string)
            return MakePaymentResponse(
                json.optString("guid"),
                json.optString("message"),
                MakePaymentResponseResult.getMakePaymentResponseResultFromJSON(
                    json.getJSONObject(
                        "result"
                    )
                ),
                json.optInt("status")
            )
        }
    }
}

package com.payu.upiboltcore.models

import org.json.JSONObject

data class DisputeListResponse(
    /**
     * Get the guid field
     *
     * @return GUID value of String type
     */
    val guid: String,

    /**
     * Get message
     *
     * @return message
     */
    val message: String,

    /**
     *
     * Get result
     *
     * @return result
     */
    val result: DisputeListResponseResult,

    /**
     * Get the status field
     *
     * @return status value of Int type
     */
    val status: Int
) {
    companion object {
        /**
         * Missing guid, message or status fall back to "" and 0, but a missing "result" object
         * makes getJSONObject throw a JSONException.
         */
        fun getDisputeListResponseFromJSON(string: String): DisputeListResponse {
            val json = JSONObject(string)
            return DisputeListResponse(
                guid = json.optString("guid"),
                message = json.optString("message"),
                result = DisputeListResponseResult.getDisputeListResponseResultFromJSON(json.getJSONObject("result")),
                status = json.optInt("status")
            )
        }
    }
}

package com.payu.upiboltcore.models

import org.json.JSONObject

data class DisputeType(
    /**
     * Get the reason code
     */
    val reasonCode: String,

    /**
     * Get the reason description
     *
     * @return field value of String type
     */
    val reasonDesc: String
) {
    companion object {
        /**
         * Get the JSON Object and parse its field
         *
         * @param jsonObject = json Object
         * @return field value
         */
        fun getDisputeTypeFromJSON(jsonObject: JSONObject): DisputeType {
            // Both fields use optString, so a missing key yields "" and this never throws for
            // absent codes.
            return DisputeType(
                reasonCode = jsonObject.optString(REASON_CODE),
                reasonDesc = jsonObject.optString(REASON_DESC)
            )
        }

        const val REASON_CODE = "reasonCode"
        const val REASON_DESC = "reasonDesc"
    }
}

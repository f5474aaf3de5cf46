package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.URLConstants
import org.json.JSONObject

/**
 * This class contains details for the response of set mPin or get set mPin.
 *
 * @property guid Unique identifier for the request.
 * @property message Response message.
 * @property result Response result.
 * @property status Response status.
 */
data class SetMPinResponse(
    val guid: String,
    val message: String,
    val result: SetMPinResponseResult,
    val status: Int
) {
    companion object {
        /**
         * This method converts string into SetMPinResponse object.
         *
         * @param string String form of SetMPinResponse object.
         * @return SetMPinResponse object.
         */
        fun getSetMPinResponseFromJSON(string: String): SetMPinResponse {
            // Malformed input throws a JSONException here; it is not caught in this method.
            val json = JSONObject(string)
            return SetMPinResponse(
                result = SetMPinResponseResult.getSetMPinResponseResultFromJSON(json.getJSONObject("result")),
                guid = json.optString(URLConstants.RES_PARAM_GUID),
                message = json.optString(URLConstants.RES_PARAM_MESSAGE),
                status = json.optInt("status")
            )
        }
    }
}

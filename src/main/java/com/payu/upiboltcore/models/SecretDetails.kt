package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * This data class contains details for Secret question and answer.
 *
 * @property quesId Id for secret question.
 * @property secretAnswer Answer for the question.
 */
data class SecretDetails(
    val quesId: String,
    val secretAnswer: String,
) {
    companion object {

        //Keys below are used in the JSON form of this object.
        /**
         * Key for secret question's id.
         */
        internal const val QUES_ID: String = "quesId"

        /**
         * Key for secret answer.
         */
        internal const val SECRET_ANSWER: String = "secretAnswer"

        /**
         * Method to convert json response into SecretDetails object.
         *
         * @param json Secret details in json format.
         * @return SecretDetails object.
         *
         */
        fun getSecretDetailsFromJSON(json: JSONObject): SecretDetails {
            // Missing keys become empty strings rather than an error, so a parsed SecretDetails
            // can hold "" for either field.
            return SecretDetails(
                quesId = json.optString(QUES_ID),
                secretAnswer = json.optString(SECRET_ANSWER),
            )
        }
    }

    /**
     * Method to convert the SecretDetails object into JSONObject.
     *
     * @return SecretDetails in JSONObject format.
     */
    fun getJSONObject(): JSONObject {
        // Keys match the QUES_ID and SECRET_ANSWER constants, so getSecretDetailsFromJSON reads
        // back what this writes.
        val secretInJSON = JSONObject()
        secretInJSON.put(QUES_ID, quesId)
        secretInJSON.put(SECRET_ANSWER, secretAnswer)
        return secretInJSON
    }
}

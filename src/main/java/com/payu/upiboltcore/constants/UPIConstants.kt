/*
 * Groups string and number constants in a companion object, so callers read them as
 * UPIConstants.NAME without an instance. They cover challenge types, device and SIM status codes,
 * token preference keys and lifetime, SMS intent actions, verification timing, credential keys and
 * types, and request type codes.
 */
package com.payu.upiboltcore.constants

class UPIConstants {
    // General Constants
    companion object {

        // Challenge types
        const val CHALLENGE_TYPE_INITIAL = "initial"
        const val CHALLENGE_TYPE_ROTATE = "rotate"

        // Device Info
        const val CHECK_DEVICE_STATUS_SUCCESS = "S"
        const val DEVICE_STATUS_DR = "DR"
        const val DEVICE_STATUS_DN = "DN"
        const val SIM_STATUS_SNN = "SNN"
        const val SIM_STATUS_SNM = "SNM"
        const val SMS_NOT_RECEIVED_STATUS = "SN"
        const val SMS_RECEIVED_STATUS = "SS"
        const val DEVICE_TYPE_MOB = "MOB"

        // UPI Token Preferences
        const val UPI_TOKEN_PREF_KEY = "pref_upi_token"
        const val UPI_TOKEN_ENC_KEY = "enc_upi_token"
        /**
         * Changing any of these key strings means values saved under the old string are no longer
         * found by lookups that use the new one.
         */
        const val UPI_TOKEN_CREATED_TIME_KEY = "upi_token_created_time"
        /**
         * This is a count of days, not milliseconds: 28 days is 2,419,200,000 ms, which exceeds
         * Int range, so convert to Long before multiplying or the Int product overflows.
         */
        const val UPI_TOKEN_EXPIRY_DAYS = 28
        const val UPI_TOKEN_TXN_TYPE = "GET_TOKEN"

        const val LIST_KEYS_TXN_TYPE = "LIST_KEYS"

        // Intent actions
        const val ACTION_SENT = "SMS_SENT"
        const val ACTION_DELIVERED = "SMS_DELIVERED"

        // SMS Verification
        const val SMS_VERIFICATION_TIMEOUT_MILLIS = 30000L // 30 seconds
        /**
         * The timeout is six times the check interval: 30000 / 5000 = 6.
         */
        const val SMS_VERIFICATION_CHECK_INTERVAL_MILLIS = 5000L // 5 seconds

        // Credentials
        const val CREDENTIAL_KEY_CODE = "NPCI"
        const val CREDENTIAL_FORMAT_1 = "FORMAT1"
        const val CREDENTIAL_FORMAT_2 = "FORMAT2"
        const val CREDENTIAL_FORMAT_3 = "FORMAT3"

        const val CREDENTIAL_KEY_TYPE = "type"
        const val CREDENTIAL_KEY_SUB_TYPE = "subtype"
        const val CREDENTIAL_KEY_D_TYPE = "dType"
        const val CREDENTIAL_KEY_D_LENGTH = "dLength"
        /**
         * Key strings are case-sensitive, and CredAllowed starts upper-case unlike the others, so
         * keep each spelling exactly as written.
         */
        const val CREDENTIAL_KEY_CRED_ALLOWED = "CredAllowed"

        const val CREDENTIAL_PREF_LANGUAGE = "en_US"
        const val OTP_CREDENTIAL_TYPE = "OTP"
        const val OTP_CREDENTIAL_SUB_TYPE = "SMS"
        const val CARD_CREDENTIAL_TYPE = "PIN"
        const val CARD_CREDENTIAL_SUB_TYPE = "ATMPIN"
        const val AADHAAR_CREDENTIAL_TYPE = "AADHAAR"

        // Balance Enquiry
        const val CRED_TYPE_BALANCE_ENQUIRY = "reqBalEnq"

        // Payment Type
        const val CRED_TYPE_PAY = "pay"

        // Set PIN
        const val CRED_TYPE_SET_PIN = "setMpin"

        // Change PIN
        const val CRED_TYPE_CHANGE_PIN = "changeMpin"

        // VPA
        const val VPA_REQUEST_TYPE_REGISTRATION = "R"
        const val VPA_REQUEST_TYPE_TRANSACTION = "T"

        // Transaction Note
        const val SET_PIN_TRANSACTION_NOTE = "setUPIPin"
        const val SET_PIN_TYPE_DEBIT = "DEBIT"

        // Bundle
        const val DEVICE_ID_KEY = "sp_deviceId"
        const val APP_GEN_ID_KEY = "sp_appGenId"

    }

}

/*
 * Builds endpoint URLs once, when the companion object initializes, by appending versioned paths
 * to a base URL; 12 of the 15 embed BANK_ID_VALUE as the bank path segment.
 */
package com.payu.upiboltcore.constants

class URLConstants {
    companion object {
        const val PARAM_AUTHORIZATION = "Authorization"
        const val PARAM_BANK_ID = "bankId"
        const val BANK_ID_VALUE = "hdfc"

        const val RES_PARAM_MESSAGE = "message"
        const val RES_PARAM_RESULT = "result"
        const val RES_PARAM_STATUS = "status"
        const val RES_PARAM_GUID = "guid"


        // Test URLs
        private var isProd = false
        /**
         * Evaluated once at initialization, so changing isProd afterwards leaves every URL
         * unchanged; both branches currently yield the same string.
         */
        private val UPI_BASE_URL: String = if (isProd) {
            "https://api.example"
        } else "https://api.example"



        /**
         * Declared val, not const, because the value interpolates the non-const base URL.
         */
        val CHECK_DEVICE_STATUS_URL = "$UPI_BASE_URL/v1/device"

        val GET_NPCI_TOKEN_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/token"
        val GET_LIST_KEYS_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/keys"

        val INITIATE_MPIN_SETUP_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/account/mpin"
        val CONFIRM_MPIN_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/account/mpin/setup"

        val ADD_ACCOUNT_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/account"
        val CHECK_VPA_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/vpa"
        /**
         * Same string as CHECK_VPA_URL; likewise CHANGE_MPIN_URL matches INITIATE_MPIN_SETUP_URL
         * and TRANSACTION_STATUS_URL matches MAKE_PAYMENT_URL.
         */
        val REGISTER_VPA_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/vpa"

        val CHANGE_MPIN_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/account/mpin"

        val MAKE_PAYMENT_URL = "$UPI_BASE_URL/v1/transaction"
        val BALANCE_ENQUIRY_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/account/balance"

        val BANKS_LIST_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/master-banks"

        val ACCOUNTS_LIST_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/accounts"

        val TRANSACTION_STATUS_URL = "$UPI_BASE_URL/v1/transaction"

        val RAISE_DISPUTE_URL = "$UPI_BASE_URL/v1/banks/$BANK_ID_VALUE/dispute"
    }
}

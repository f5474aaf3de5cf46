/*
 * Turns a configuration JSON object into an immutable value holding app feature flags, limits and
 * an optional customer menu list. The companion parser reads the menu array first, turning each
 * element into a CustomerMenu or null, then reads each scalar field with lenient optString/optInt
 * calls. Missing or mistyped keys therefore never throw; they fall back to an empty string or
 * zero. Only the menu list can be null, and its entries may be null too.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * Most flags and money amounts are kept as raw strings from the JSON, so callers must interpret
 * their values themselves; only the VPA limit and session time are parsed as integers.
 */
data class AppConfiguration(val customerMenuList: List<CustomerMenu?>?, val disableAadhaarPay: String, val disableDynamicPinPad: String, val disableFingerprint: String, val dynamicKeyPinPadFlag: String, val enableDebitCapping: String, val enableNotificationMessage: String, val fingerprintFlag: String, val maxVpaCreationLimit: Int, val p2pMaxCollectAmount: String, val p2pMaxPayAmount: String, val sessionTime: Int, val tapzoEnable: String) {
    companion object {
        /**
         * These constants spell the same keys the parser uses as literals, so renaming a key means
         * updating both places.
         */
        const val CUSTOMER_MENU_LIST = "customerMenuList"
        const val DISABLE_AADHAR_PAY = "disableAadhaarPay"
        const val DISABLE_DYNAMIC_PIN_PAD = "disableDynamicPinPad"
        const val DISABLE_FINGER_PRINT = "disableFingerprint"
        const val DYNAMIC_KEY_PIN_PAD_FLAG = "dynamicKeyPinPadFlag"
        const val ENABLE_DEBIT_CAPPING = "enableDebitCapping"
        const val ENABLE_NOTIFICATION_MESSAGE = "enableNotificationMessage"
        const val FINGER_PRINT_FLAG = "fingerprintFlag"
        const val MAX_VPA_CREATION_LIMIT = "maxVpaCreationLimit"
        const val P2P_MAX_COLLECTION_AMOUNT = "p2pMaxCollectAmount"
        const val P2P_MAX_PAY_AMOUNT = "p2pMaxPayAmount"
        const val SESSION_TIME = "sessionTime"
        const val TAPZO_ENABLE = "tapzoEnable"

        /**
         * Never throws for absent keys, because every read uses an opt method with a default.
         */
        fun getAppConfigurationFromJSON(jsonObject: JSONObject): AppConfiguration {
            // optJSONArray gives null when the key is missing or not an array, which leaves
            // customerMenuList null rather than empty.
            val menuArray = jsonObject.optJSONArray("customerMenuList")
            var customerMenuList: ArrayList<CustomerMenu?>? = null
            if (menuArray != null) {
                val length = menuArray.length()
                customerMenuList = ArrayList(length)
                for (i in 0 until length) {
                    // Non-object elements become null entries instead of being skipped, so
                    // positions match the source array: ["x", {…}] yields [null, menu].
                    val menuObject = menuArray.optJSONObject(i)
                    val customerMenu =
                        if (menuObject != null) CustomerMenu.getCustomerMenuFromJSON(menuObject) else null
                    customerMenuList.add(customerMenu)
                }
            }
            // optString yields an empty string when the key is absent, so a missing flag reads as
            // "" rather than null.
            val disableAadhaarPay = jsonObject.optString("disableAadhaarPay")
            val disableDynamicPinPad = jsonObject.optString("disableDynamicPinPad")
            val disableFingerprint = jsonObject.optString("disableFingerprint")
            val dynamicKeyPinPadFlag = jsonObject.optString("dynamicKeyPinPadFlag")
            val enableDebitCapping = jsonObject.optString("enableDebitCapping")
            val enableNotificationMessage = jsonObject.optString("enableNotificationMessage")
            val fingerprintFlag = jsonObject.optString("fingerprintFlag")
            // optInt returns 0 when the key is missing or not numeric, so 0 here can mean either
            // "unset" or a real zero.
            val maxVpaCreationLimit = jsonObject.optInt("maxVpaCreationLimit")
            val p2pMaxCollectAmount = jsonObject.optString("p2pMaxCollectAmount")
            val p2pMaxPayAmount = jsonObject.optString("p2pMaxPayAmount")
            val sessionTime = jsonObject.optInt("sessionTime")
            val tapzoEnable = jsonObject.optString("tapzoEnable")
            return AppConfiguration(customerMenuList, disableAadhaarPay,
                    disableDynamicPinPad,
                    disableFingerprint,
                    dynamicKeyPinPadFlag,
                    enableDebitCapping,
                    enableNotificationMessage,
                    fingerprintFlag,
                    maxVpaCreationLimit,
                    p2pMaxCollectAmount,
                    p2pMaxPayAmount,
                    sessionTime,
                    tapzoEnable)
        }
    }
}

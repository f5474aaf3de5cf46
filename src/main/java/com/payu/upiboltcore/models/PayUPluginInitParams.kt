/*
 * Holds the settings used to start the plugin: merchant and app identifiers, subscription and
 * contact details, transaction references, the environment flag, the chosen banks and optional
 * callbacks.
 */
package com.payu.upiboltcore.models

import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.upiboltcore.utils.Utils

/**
 * The phone number is private, so callers read it only in formatted form through getPhone;
 * isProduction defaults to true.
 */
data class PayUPluginInitParams(
    val mKey: String,
    val appId: String,
    val subscriptionId: String,
    private val phone: String,
    val email: String? = null,
    val refId: String,
    val initTxnId: String,
    val isProduction: Boolean = true,
    val bankIds: List<PluginType>,
    val otpVerificationInterface: OTPVerificationInterface? = null,
    val apiFailureCallback: ApiFailedCallback? = null,
) {
    /** Returns the stored phone number passed through [Utils.formatMobileNumber]. */
    fun getPhone(): String = Utils.formatMobileNumber(phone)
}

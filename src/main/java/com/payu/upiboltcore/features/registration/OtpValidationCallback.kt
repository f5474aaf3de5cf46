/*
 * Handles the OTP-validation API result. When the server confirms a verified, existing, active
 * customer, it stores the phone number, marks the session registered and reports success to the
 * host. In every other case it falls back to a silent device-status check.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.constants.RegistrationState
import com.payu.upiboltcore.models.DeviceRegistrationStatus
import com.payu.upiboltcore.models.ValidateOTPResponse
import com.payu.upiboltcore.utils.Utils

internal class OtpValidationCallback(
    private val handler: UpiRegistrationHandler,
    private val upiCallBack: PayUUPIBoltCallBack,
    private val otpListener: OTPVerificationInterface?,
    private val eventName: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // A response of another type, or one with a null result, stops here and upiCallBack is
        // never notified.
        val result = (response as? ValidateOTPResponse)?.result ?: return

        // Each of the three flags must be exactly true; a null flag counts as a failure and leads
        // to the fallback branch.
        if (result.isOtpVerified == true && result.isExistingUser == true && result.isCustomerActive == true) {
            val json = result.getJSONObject().toString()
            // The phone is saved only when the init params and their phone are both non-null;
            // registration still proceeds without it.
            PluginSession.initParams?.getPhone()?.let {
                Utils.saveStringInSP(handler.activity, "sp_registered_mobile", it)
            }
            PluginSession.registrationStatus = DeviceRegistrationStatus(RegistrationState.REGISTERED)
            handler.sendSuccessResponse(107, json, "checkDeviceStatus", upiCallBack, null)
        } else {
            // Passing true skips the SMS reader and the OTP attempt count, so the server is asked
            // directly.
            handler.checkDeviceStatus(true, otpListener, upiCallBack)
        }
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        handler.sendErrorResponse(134, errorCode, errorMessage, eventName, upiCallBack, null, null)
    }
}

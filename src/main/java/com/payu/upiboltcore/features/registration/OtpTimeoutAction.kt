package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.GenerateOTPResponseResult

/**
 * Handles the OTP read failure scenario — either reports the elapsed time
 * or reports a failure, depending on the remaining OTP attempts.
 */
internal class OtpTimeoutAction(
    private val result: GenerateOTPResponseResult,
    private val otpVerificationInterface: OTPVerificationInterface?,
    private val helper: UpiRegistrationHandler,
    private val callback: PayUUPIBoltCallBack
) {

    /**
     * A null counter or null otpAttemptsRem counts as 0, so with both null the check passes and
     * the time-elapsed path is taken. Equality also passes; only a counter strictly above the
     * remaining attempts reports failure.
     */
    fun execute() {
        // For example, a counter of 3 with 2 attempts remaining reports failure, while 2 with 2
        // reports time elapsed.
        if ((PluginSession.otpAttemptCount ?: 0) <= (result.otpAttemptsRem ?: 0)) {
            // With a null listener nothing is reported at all, not even the failure.
            otpVerificationInterface?.onTimeElapsed()
        } else {
            // The event name is fixed as "checkDeviceStatus", so this failure is reported under
            // the device-status event whichever path reached it.
            helper.sendErrorResponse(
                107,
                1,
                "Failed to read OTP",
                "checkDeviceStatus",
                callback,
                null,
                null
            )
        }
    }
}

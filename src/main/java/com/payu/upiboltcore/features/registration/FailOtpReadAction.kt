package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

/**
 * Failure helper for the OTP registration flow.
 */
internal class FailOtpReadAction(
    private val helper: UpiRegistrationHandler,
    private val callback: PayUUPIBoltCallBack
) : (Int, String) -> Unit {

    /** As the SMS reader's failure handler: the reader only ever fails to read the OTP. */
    override fun invoke(errorCode: Int, errorMessage: String) = execute()

    /**
     * Reports "Failed to read OTP" via the standard error pathway.
     */
    fun execute() {
        // Sends the same code 107, error 1 and "checkDeviceStatus" tag as the failure branch of
        // OtpTimeoutAction, so both paths look identical to the caller.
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

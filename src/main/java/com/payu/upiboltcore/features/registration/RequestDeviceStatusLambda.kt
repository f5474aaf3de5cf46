package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.PluginSession

/**
 * Runs once the SMS reader listens: asks the server for the device's status, handing the reader
 * on so an OTP answer can be read.
 */
internal class RequestDeviceStatusLambda(
    private val handler: UpiRegistrationHandler,
    private val callback: PayUUPIBoltCallBack,
    private val otpListener: OTPVerificationInterface?
) : (SmsOtpReader) -> Unit {
    /**
     * The reader goes into CheckDeviceStatusCallback with the server's answer. The mobile number
     * is read from the activity at call time, not when the lambda was built.
     */
    override fun invoke(reader: SmsOtpReader) {
        handler.registrationRepository.checkDeviceStatus(
            issuingBanks = PluginSession.issuingBanks,
            sessionId = handler.sessionId,
            mobileNumber = PayUUPIPlugin.getRegisteredMobileNumber(handler.activity),
            callback = CheckDeviceStatusCallback(reader, handler, callback, otpListener)
        )
    }
}

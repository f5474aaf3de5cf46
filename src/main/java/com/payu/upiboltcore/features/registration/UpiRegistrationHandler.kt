/*
 * Drives device registration and OTP verification for the host activity. checkDeviceStatus either
 * starts an SMS-read OTP flow or, in silent mode, asks the server directly. verifyOtp takes a
 * generate-OTP result, waits for the code, posts it to the validate-OTP endpoint and routes the
 * parsed reply to OtpValidationCallback, which may call checkDeviceStatus again in silent mode.
 * Issuing banks, the OTP attempt count and the registration status are shared through
 * PluginSession.
 */
package com.payu.upiboltcore.features.registration

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.constants.payuResponseTypeMap
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.features.BaseUpiFeature
import com.payu.upiboltcore.interfaces.RegistrationServiceMarker
import com.payu.upiboltcore.models.GenerateOTPResponseResult
import com.payu.upiboltcore.models.ValidateOTPRequest
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.npci.UpiRegistrationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class UpiRegistrationHandler internal constructor(
    val activity: FragmentActivity,
    val registrationRepository: RegistrationApi,
    registrationManager: UpiRegistrationManager
) : BaseUpiFeature(activity), RegistrationServiceMarker {

    /**
     * Coroutines launched in this scope run on the IO dispatcher.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Checks device registration status by confirming with server.
     * If silentCheck is true, it won't start OTP validation process.
     */
    fun checkDeviceStatus(
        isSilentCheck: Boolean,
        otpListener: OTPVerificationInterface?,
        payUUPIProCallBack: PayUUPIBoltCallBack
    ) {
        // The issuing bank codes become one comma-joined string, for example "A,B"; with no bank
        // codes it is empty.
        val bankCodes = PluginSession.issuingBanks.joinToString(",")
        val requestJson = JSONObject().apply {
            put("issuingBanks", bankCodes)
        }.toString()

        // The request is logged on both paths, before the silent flag is read.
        logRequest("checkDeviceStatus", requestJson)
        // Silent mode sends the registered mobile number from PayUUPIPlugin and uses a
        // CheckDeviceStatusCallback with no OTP listener.
        if (!isSilentCheck) {
            // A null count is treated as 0, so the first non-silent check stores 1; silent checks
            // never change it.
            PluginSession.otpAttemptCount = (PluginSession.otpAttemptCount ?: 0) + 1
            // The SMS reader drives the OTP path; RequestDeviceStatusLambda carries on when it is ready
            // and the error lambda handles failure.
            SmsOtpReader(activity,
                RequestDeviceStatusLambda(
                    this,
                    payUUPIProCallBack,
                    otpListener
                ),  FailOtpReadAction(this, payUUPIProCallBack)
            )
        } else {
            //  Confirm device status with server
            registrationRepository.checkDeviceStatus(
                issuingBanks = PluginSession.issuingBanks,
                sessionId = sessionId,
                mobileNumber = PayUUPIPlugin.getRegisteredMobileNumber(activity),
                callback = CheckDeviceStatusCallback(null, this, payUUPIProCallBack, null)
            )
        }
    }

    companion object {
        /**
         * Verifies the OTP and validates it with backend.
         */
        internal suspend fun verifyOtp(
            handler: UpiRegistrationHandler,
            otpResponse: GenerateOTPResponseResult,
            smsOtpReader: SmsOtpReader?,
            otpVerificationInterface: OTPVerificationInterface?,
            callback: PayUUPIBoltCallBack
        ) {
            // Check if OTP was sent successfully
            if (otpResponse.otpSent != true) {
                // Both false and null for otpSent land here; Main.immediate runs the failure
                // action on the main thread and does not dispatch again if already there.
                withContext(Dispatchers.Main.immediate) {
                    FailOtpReadAction(handler, callback).execute()
                }
                return
            }

            // The listener hears that listening started only after the send is confirmed.
            otpVerificationInterface?.onOTPListenerStarted()

            // Wait for OTP from reader (if initialized)
            val otp = smsOtpReader?.waitForOtp(otpResponse.otpExpiresIn ?: 60)

            // Handle OTP not received case
            if (otp.isNullOrEmpty()) {
                // A null reader, a null result or an empty code all reach the timeout action. The
                // wait was bounded by otpExpiresIn, or by 60 when the server sent none.
                withContext(Dispatchers.Main.immediate) {
                    OtpTimeoutAction(otpResponse, otpVerificationInterface, handler, callback).execute()
                }
                return
            }

            otpVerificationInterface?.onOTPReceived()
            // Key 134 supplies the event name, and a missing key gives "requestUnknown"; the same
            // name is used for logging and for OtpValidationCallback's error reports.
            val eventName = payuResponseTypeMap[134] ?: "requestUnknown"
            // Log the event
            handler.logRequest(eventName, "")

            val callbackWrapper = OtpValidationCallback(
                handler = handler,
                upiCallBack = callback,
                otpListener = otpVerificationInterface,
                eventName = eventName
            )
            // Without collected device info, no request is built; the error is posted to
            // callbackWrapper with code 1 and no network call.
            val deviceInfo = DeviceInfoCollector.deviceInfo
            if (deviceInfo != null) {
                // Prepare headers and body
                val headers = RequestHeaders.buildHeaders()
                // The body carries the device info, the code that was read and the handler's
                // sessionId as reference id. ParsingTaskCallback then sends the reply through the
                // repository to callbackWrapper.
                val requestBody = ValidateOTPRequest(
                    deviceInfo = deviceInfo,
                    otp = otp,
                    referenceId = handler.sessionId
                ).getJSONObject().toString()
                // Trigger OTP validation API
                HttpRequestExecutor().execute(
                    "Post",
                    NetworkRequestFactory.buildNetworkData(headers, requestBody, ApiUrls.validateOtpUrl),
                    ParsingTaskCallback(handler.registrationRepository, callbackWrapper)
                )
            } else {
                handler.registrationRepository.postError(callbackWrapper, 1, "Request body missing")
            }
        }
    }
}

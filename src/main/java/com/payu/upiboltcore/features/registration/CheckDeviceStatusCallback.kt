/*
 * Handles the reply to a device status check, which arrives as one of two response types. A status
 * reply first unregisters any pending SMS receiver. It then either marks the device registered and
 * reports success, or records the SMS gateway details as not registered, stores the app id and
 * hands off to SMSVerificationManager, whose outcome is reported through the same callback. An OTP
 * generation reply instead launches UpiRegistrationHandler.verifyOtp on the registration scope
 * while the reader keeps listening for the OTP. Errors unregister the receiver and are passed on
 * unchanged.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.constants.RegistrationState
import com.payu.upiboltcore.models.CheckDeviceStatusResponse
import com.payu.upiboltcore.models.DeviceRegistrationStatus
import com.payu.upiboltcore.models.GenerateOTPResponse
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.npci.SMSVerificationManager
import com.payu.upiboltcore.utils.Utils
import kotlinx.coroutines.launch

/**
 * The reader is optional: each use goes through a safe call, so a null reader skips receiver
 * cleanup and is passed to OTP verification as null.
 */
internal class CheckDeviceStatusCallback(
    private val reader: SmsOtpReader?,
    private val registration: UpiRegistrationHandler,
    private val callback: PayUUPIBoltCallBack,
    private val otpListener: OTPVerificationInterface?,
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        val checkDeviceResponse = response as? CheckDeviceStatusResponse
        val checkResult = checkDeviceResponse?.result
        if (checkDeviceResponse != null && checkResult != null) {
            // Clearing the field after unregistering stops a later check of the same field, here,
            // in onApiError or in SmsOtpReader, from unregistering it again, which Android rejects
            // with an exception. This runs only for status replies; an OTP reply leaves the
            // receiver registered so the OTP can still be read.
            reader?.receiver?.let {
                reader.context.unregisterReceiver(it)
                reader.receiver = null
            }
            val deviceStatus = checkResult.deviceStatus
            val simStatus = checkResult.simStatus
            // Only this exact pair of status codes counts as registered; any other combination,
            // including a match on just one of the two, takes the not-registered path.
            if (deviceStatus == "DR" && simStatus == "SNN") {
                val jsonString = checkResult.getJSONObject().toString()
                // The phone from the init params is saved as the registered mobile only when both
                // the params and the phone are present.
                PluginSession.initParams?.getPhone()?.let { phone ->
                    Utils.saveStringInSP(
                        registration.activity,
                        "sp_registered_mobile",
                        phone,
                    )
                }
                // Setting this before the callback means a listener that reads PluginSession
                // inside the callback already sees REGISTERED.
                PluginSession.registrationStatus =
                    DeviceRegistrationStatus(RegistrationState.REGISTERED)
                registration.sendSuccessResponse(
                    107,
                    jsonString,
                    "checkDeviceStatus",
                    callback,
                )
            } else {
                // The gateway number, content and key from the reply are kept in the session; the
                // let below reads the number and content back from here.
                PluginSession.registrationStatus =
                    DeviceRegistrationStatus(
                        RegistrationState.NOT_REGISTERED,
                        checkResult.smsGateWayNo,
                        checkResult.smsGateWayContent,
                        checkResult.smsGateWayKey,
                    )
                val deviceExists = deviceStatus == "DN" && simStatus == "SNM"
                // When the reply carries an app id, it is cached in DeviceInfoCollector and
                // persisted, and device info is collected again, all before verification starts.
                checkResult.deviceInfo?.appGenId?.let { appGenId ->
                    val activity = registration.activity
                    DeviceInfoCollector.appGenId = appGenId
                    Utils.saveStringInSP(
                        activity,
                        "sp_appGenId",
                        appGenId,
                    )
                    DeviceInfoCollector.collectDeviceInfo(activity)
                }
                val phoneNumber = PayUUPIPlugin.getRegisteredMobileNumber(registration.activity)

                PluginSession.registrationStatus?.let {
                    val smsReceiverNumber = it.smsReceiverNumber
                    val smsContent = it.smsContent
                    // Verification starts only when both the gateway number and the content are
                    // non-empty; otherwise the let gives null and the error below is reported.
                    if (it.deviceStatus != RegistrationState.REGISTERED && !smsReceiverNumber.isNullOrEmpty() && !smsContent.isNullOrEmpty()) {
                        // Its success lambda saves the phone again and reports success; its
                        // failure lambda forwards the code and message as an error under the same
                        // event name.
                        SMSVerificationManager(
                            registration.activity,
                            registration.registrationRepository,
                            smsReceiverNumber,
                            smsContent,
                            deviceExists,
                            phoneNumber,
                            { result ->
                                PluginSession.initParams?.getPhone()?.let { phone ->
                                    Utils.saveStringInSP(
                                        registration.activity,
                                        "sp_registered_mobile",
                                        phone,
                                    )
                                }
                                // Falls back to a fixed message when the result or its JSON is
                                // null.
                                val msg = result?.getJSONObject()?.toString() ?: "SMS verification done"
                                registration.sendSuccessResponse(
                                    107,
                                    msg,
                                    "checkDeviceStatus",
                                    callback,
                                )
                            },
                            { code, msg ->
                                registration.sendErrorResponse(
                                    107,
                                    code,
                                    msg,
                                    "checkDeviceStatus",
                                    callback,
                                )
                            },
                        )
                    } else null
                } ?: registration.sendErrorResponse(
                    107,
                    103,
                    "Device binding not exists",
                    "checkDeviceStatus",
                    callback,
                    null,
                    null,
                )
            }
        } else {
            val genOTPResponse = response as? GenerateOTPResponse
            val genOtpResult = genOTPResponse?.result
            if (genOTPResponse != null && genOtpResult != null) {
                // Verification runs in a coroutine on the registration scope, so this method
                // returns at once; callback is handed to verifyOtp to report the result.
                registration.scope.launch {
                    UpiRegistrationHandler.verifyOtp(
                        registration,
                        genOtpResult,
                        reader,
                        otpListener,
                        callback,
                    )
                }
            }
        }
    }

    override fun onApiError(code: Int, errorMessage: String) {
        reader?.receiver?.let {
            reader.context.unregisterReceiver(it)
            reader.receiver = null
        }
        // Uses the same event name and first code as the success path, so callers see both
        // outcomes of the status check under one event.
        registration.sendErrorResponse(
            107,
            code,
            errorMessage,
            "checkDeviceStatus",
            callback,
            null,
            null,
        )
    }
}

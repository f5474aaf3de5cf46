/*
 * Covers plugin start-up: initPayUSDK, device binding by SMS, OTP verification of a stored number,
 * and the failures along the way. Init answers on 101 and binding on 107. Helpers from UpiHost
 * carry the binding SMS and run the 5 s status check. Each test first shapes the device through
 * settings, permissions, stored preferences or the auth token, then reads the outcome from the
 * recorded responses and the stored mobile number.
 */
package com.payu.upiboltcore

import android.Manifest
import android.os.Looper
import android.provider.Settings
import com.payu.upiboltcore.constants.UPIConstants
import com.payu.upiboltcore.models.CheckDeviceStatusResult
import com.payu.upiboltcore.models.UserInfo
import com.payu.upiboltcore.models.ValidateOTPRegistrationToken
import com.payu.upiboltcore.models.ValidateOTPResponseResult
import com.payu.upiboltcore.models.VerifyServerGenIDResult
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.radio.PhoneRadio
import standin.smsretriever.ShadowSmsRetriever
import java.time.Duration

class StartTest : UpiHost() {

    @Test
    fun initReportsSuccessAndBindsTheDevice() {
        // No number is stored before binding; afterwards the stored number is the phone 9876543210
        // with 91 in front.
        assertNull(PayUUPIPlugin.getRegisteredMobileNumber(activity))
        assertEquals(0, initAndBind().code)
        assertEquals("919876543210", PayUUPIPlugin.getRegisteredMobileNumber(activity))
        // The bound number must not appear in the CL challenge log.
        assertFalse(ShadowLog.getLogsForTag("CL_Logs_SDK_challenge").any { "919876543210" in it.msg })
    }

    @Test
    fun aDeviceWithoutAnAndroidIdGetsAGeneratedId() {
        // With no ANDROID_ID, the plugin makes its own device id, 32 characters long.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, null)
        assertEquals(0, initAndBind().code)
        assertEquals(32, DeviceInfoCollector.deviceInfo!!.deviceId.length)
    }

    @Test
    fun initWithoutDeviceInfoFails() {
        DeviceInfoCollector.deviceInfo = null
        // With device info cleared and an empty phone, init fails with code 1.
        val failure = init(initParams(phone = ""))
        assertEquals(1, failure.code)
        assertEquals("SDK Not initialized", failure.message)
    }

    @Test
    fun aSecondInitReusesCLAndStartsANewSession() {
        initAndBind()
        val firstSession = PluginSession.sessionId
        // A second init on a bound device also answers on 107 and gets a new session id.
        assertEquals(0, init().code)
        assertEquals(0, callback.await(107).code)
        assertNotEquals(firstSession, PluginSession.sessionId)

        // With the CL reference cleared, init still reports code 0.
        PayUUPIPlugin.clServicesRef.clear()
        assertEquals(0, init().code)
    }

    @Test
    fun anEncryptedPreferenceReadsBackAsItsText() {
        val key = Utils.getSecretKey(UPIConstants.UPI_TOKEN_ENC_KEY)!!
        // Stores the text encrypted under the token key and reads it back with the same key.
        Utils.saveEncryptedStringInSP(activity, "pref_test", "token text", key)
        assertEquals("token text", Utils.getEncryptedStringFromSP(activity, "pref_test", key))
    }

    @Test
    fun aClaimedNumberTheServerHasNotBoundIsVerifiedByOtp() {
        initWithAClaimedNumber()
        // The last SMS the server sent to the phone carries the OTP, and delivering it completes
        // binding with code 0.
        ShadowSmsRetriever.deliver(activity, server.smsSentTo(PHONE).last())
        assertEquals(0, callback.await(107).code)
    }

    @Test
    fun aWrongOtpFailsItsValidation() {
        initWithAClaimedNumber()
        // A fixed wrong OTP makes the validation fail on 134.
        ShadowSmsRetriever.deliver(activity, "<#> Your UPI registration OTP is 000000")
        assertEquals("Invalid OTP", callback.await(134).message)
    }

    @Test
    fun bindingFailsInAirplaneMode() {
        // Init itself succeeds, but binding fails with code 108 while airplane mode is on.
        Settings.Global.putInt(activity.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        assertEquals(0, init().code)
        val failure = callback.await(107)
        assertEquals(108, failure.code)
        assertEquals("Airplane mode in on", failure.message)
    }

    @Test
    fun bindingFailsWithoutTheSmsPermission() {
        // Denying SEND_SMS makes binding fail with code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS)
        init()
        val failure = callback.await(107)
        assertEquals(1, failure.code)
        assertEquals("SMS permission not granted", failure.message)
    }

    @Test
    fun bindingTimesOutWhenTheSmsNeverArrives() {
        init()
        waitFor { PhoneRadio.lastSent() != null }
        // Nothing carries the SMS, so running the looper for 60 s passes the binding's deadline,
        // and no number is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("Device binding timeout", callback.await(107).message)
        assertNull(PayUUPIPlugin.getRegisteredMobileNumber(activity))
    }

    @Test
    fun movingToTheBackgroundStopsTheBinding() {
        init()
        waitFor { PhoneRadio.lastSent() != null }
        // Stopping the activity in the middle of binding ends it with code 108.
        host.pause().stop()
        val failure = callback.await(107)
        assertEquals(108, failure.code)
        assertEquals("App moved to background", failure.message)
    }

    @Test
    fun aServerErrorDuringTheStatusCheckFailsTheBindingOnce() {
        init()
        // Revoking the token after init makes the status check during bindDevice fail with the
        // server's 401.
        PayUUPIPlugin.setAuthToken("revoked")
        bindDevice(initParams().getPhone())
        assertEquals(401, callback.await(107).code)
        // Going to the background afterwards must add no second failure, so nothing is left in the
        // recorder.
        host.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), callback.responses)
    }

    @Test
    fun aWrongAuthTokenFailsInitWithTheServersError() {
        // A wrong token passed to init gives the server's 401 on 101.
        PayUUPIPlugin.initPayUSDK(activity, initParams(), "wrong-token", callback)
        val failure = callback.await(101)
        assertEquals(401, failure.code)
        assertEquals("Unauthorized", failure.message)
    }

    @Test
    fun clearDataForgetsTheRegisteredNumber() {
        initAndBind()
        // clearData removes the stored number.
        PayUUPIPlugin.clearData()
        assertNull(PayUUPIPlugin.getRegisteredMobileNumber(activity))
    }

    @Test
    fun bindingResultsWriteTheirNestedObjectsAsJson() {
        init()
        val device = DeviceInfoCollector.deviceInfo!!
        // Nested objects must come out as JSON objects and read back through the parsers.
        val status = CheckDeviceStatusResult(deviceInfo = device, deviceStatus = "DR", simStatus = "SNN", smsGateWayContent = "",
            smsGateWayKey = "", smsGateWayNo = "", smsStatus = "SS", status = "S", statusDesc = "", userInfo = UserInfo("ACC1001"))
        assertEquals(device.deviceId, status.getJSONObject().getJSONObject("deviceInfo").getString("deviceId"))
        assertEquals("ACC1001", status.getJSONObject().getJSONObject("userInfo").getString("accountId"))
        val verified = VerifyServerGenIDResult(device, "gen-1", "", "S", "")
        assertEquals(device.deviceId, VerifyServerGenIDResult.getVerifyServerGenIDResultFromJSON(verified.getJSONObject()).deviceInfo.deviceId)
        val validated = ValidateOTPResponseResult(true, true, true, ValidateOTPRegistrationToken("reg-1"))
        assertEquals("reg-1", ValidateOTPResponseResult.getValidateOTPResponseResultFromJSON(validated.getJSONObject()).registrationToken?.id)
    }

    /** Inits with a number stored from an earlier binding that this server never made. */
    private fun initWithAClaimedNumber() {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so init already sees the number
        // and asks for an OTP SMS to the phone.
        activity.getSharedPreferences("PayUPluginSP", 0).edit().putString("sp_registered_mobile", "919876543210").commit()
        assertEquals(0, init().code)
        // A test can deliver the SMS only after the server has sent it.
        waitFor { server.smsSentTo(PHONE).isNotEmpty() }
    }
}

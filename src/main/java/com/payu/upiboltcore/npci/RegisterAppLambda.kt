/*
 * Second step of app registration. Given the encrypted token and the Base64 salt from
 * encryptToken, it registers the app with CL services. On success it stores the hex token
 * encrypted in shared preferences, records its creation time and passes the token to onSuccess.
 */
package com.payu.upiboltcore.npci

import android.content.Context
import com.payu.upiboltcore.constants.UPIConstants
import com.payu.upiboltcore.models.DeviceInfo
import com.payu.upiboltcore.utils.Utils

class RegisterAppLambda(
    private val requester: UpiRegistrationManager,
    private val deviceInfo: DeviceInfo,
    private val context: Context,
    private val hexToken: String,
    private val onSuccess: (Any?) -> Unit,
    internal val onFailure: (Any?, Any?) -> Unit
) : (String, String) -> Unit {

    override fun invoke(encrypted: String, randomBase64: String) {
        val isAppRegistered =
            requester.clServices.registerApp(deviceInfo.appName, deviceInfo.mobileNo, deviceInfo.deviceId, encrypted, randomBase64)
        if (isAppRegistered) {
            // Reads index 0 of the issuing banks, so an empty list throws here.
            val preferenceKey = UpiRegistrationManager.preferenceKey()
            // The !! throws if no secret key is returned for UPI_TOKEN_ENC_KEY, before anything is
            // stored or reported.
            Utils.saveEncryptedStringInSP(context, preferenceKey, hexToken, Utils.getSecretKey(UPIConstants.UPI_TOKEN_ENC_KEY)!!)
            Utils.saveStringInSP(context,"upi_token_created_time", System.currentTimeMillis().toString())
            onSuccess(hexToken)
        } else {
            onFailure(107,"SDK Not initialized")
        }
    }
}

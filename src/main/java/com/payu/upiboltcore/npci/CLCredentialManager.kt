package com.payu.upiboltcore.npci

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Base64
import com.payu.upiboltcore.InternalConfig
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.utils.Utils
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver
import org.npci.upi.security.services.CLServices

/**
 * Wraps the CL service credential flow. It builds the controls, config, salt and trust inputs,
 * then hands the result back through CredResultReceiver.
 */
class CLCredentialManager(
    private val clServices: CLServices,
    private val registrationManager: AppUPIRegistrationManager
) {

    /**
     * Fetches the credential and processes the response.
     * @param credType Type of credential request (e.g., "pay").
     * @param credential Details about the customer’s credentials.
     * @param format Credential format type.
     * @param payerAddress Virtual payer address.
     * @param payeeAddress Virtual payee address.
     * @param txnAmount Transaction amount.
     */
    fun getCLCredential(
        credType: String,
        credential: Credential,
        format: String,
        payerAddress: String? = null,
        payeeAddress: String? = null,
        txnAmount: String = "0.00",
        payInfo: PayInfo,
        onSuccess: () -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        // The keys payload is resolved first, so a missing list-keys response fails with code 1
        // before any random bytes, salt or token work is done.
        getListKeysPayload(getPayload = { payload ->
            val control = getControls(credType, credential, format)

            val random = ByteArray(16)
            SecureRandom().nextBytes(random)
            val randomString = Base64.encodeToString(random, Base64.NO_WRAP)

            val salt = getSaltJSON(credType, payerAddress, payeeAddress, txnAmount, randomString)
                .toString()
            getTrust(credType, payerAddress, payeeAddress, txnAmount, random, { trust ->
                clServices.getCredential(
                    "NPCI",
                    payload,
                    control,
                    getConfigJSON().toString(),
                    salt,
                    payInfo.getPayInfoJSON(),
                    trust,
                    "en_US",
                    CLRemoteResultReceiver(CredResultReceiver())
                )
            }, onFailure)
        }, onFailure)
    }

    /**
     * Retrieves the list of keys payload for processing the credential request.
     * @param getPayload Callback that provides the list of keys payload on success.
     * @param onFailure Callback that provides the error code and error message in case of an failure.
     */
    private fun getListKeysPayload(
        getPayload: (String) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        InternalConfig.listKeysResponse?.let {
            // The stored response holds Base64 text that decodes to the XML keys payload, which is
            // passed on as a string.
            val payload = String(Base64.decode(it.result.xmlResp, Base64.NO_WRAP))
            getPayload(payload)
        } ?: run {
            // Code 1 is reported whenever no list-keys response has been stored yet.
            onFailure(1, "SDK Not initialized")
        }
    }


    /**
     * Generates the controls JSON object based on the credential type and format.
     * This determines the authentication methods and credentials sent to the NPCI framework.
     *
     * @param credType Type of credential request.
     */
    private fun getControls(credType: String, credential: Credential, format: String) =
        when (credType) {

            "pay" -> JSONObject()

            "reqBalEnq" -> JSONObject()

            "setMpin" -> JSONArray().apply {
                // Array positions set the order of the credentials shown. An OTP entry always sits
                // at index 0, and the customer's own credential comes after it.
                when (format) {

                    "FORMAT1" -> {

                        put(
                            0, getCredJSON(
                                "OTP",
                                "SMS",
                                credential.otpCredentialType, credential.otpCredentialLength
                            )
                        )

                        put(
                            1,
                            getCredJSON(
                                credential.credentialType,
                                credential.credentialSubType,
                                credential.credentialDataType,
                                credential.credentialDataLength
                            )
                        )
                    }

                    "FORMAT2" -> {

                        put(
                            0, getCredJSON(
                                "OTP",
                                "SMS",
                                credential.otpCredentialType, credential.otpCredentialLength
                            )
                        )

                        // FORMAT2 places an ATM PIN entry between the SMS OTP and the customer's
                        // credential, giving three entries in total.
                        put(
                            1,
                            getCredJSON(
                                "PIN",
                                "ATMPIN",
                                credential.atmCredentialType, credential.atmCredentialLength
                            )
                        )

                        put(
                            2,
                            getCredJSON(
                                credential.credentialType,
                                credential.credentialSubType,
                                credential.credentialDataType,
                                credential.credentialDataLength
                            )
                        )
                    }

                    else -> {
                        put(
                            0, getCredJSON(
                                "OTP",
                                "SMS",
                                credential.otpCredentialType, credential.otpCredentialLength
                            )
                        )

                        put(
                            1,
                            getCredJSON(
                                credential.credentialType,
                                credential.credentialSubType,
                                credential.credentialDataType,
                                credential.credentialDataLength
                            )
                        )

                        // Any format other than FORMAT1 or FORMAT2 appends an Aadhaar OTP as a
                        // third entry. It reuses the SMS OTP type and length.
                        put(
                            2,
                            getCredJSON(
                                "OTP",
                                "AADHAAR",
                                credential.otpCredentialType, credential.otpCredentialLength
                            )
                        )
                    }
                }
            }.let { credAllowed ->
                JSONObject().apply {
                    // Only setMpin produces a CredAllowed array. All other credential types send
                    // an empty controls object.
                    put("CredAllowed", credAllowed)
                }
            }

            //Note : If the `credType` is different from the above three, the payload will contain an empty "Controls" object {}.
            else -> JSONObject()
        }.toString()

    /**
     * Creates a JSON object representing a credential to be used in the NPCI framework.
     * @param type The type of credential.
     * @param subType The subtype of the credential.
     * @param dType The data type of the credential data.
     * @param dLength The length of the credential data.
     *
     * @return JSONObject containing the credential information.
     */
    private fun getCredJSON(type: String, subType: String, dType: String, dLength: String) =
        JSONObject().apply {
            // The key spellings "subtype", "dType" and "dLength" are part of the controls format,
            // so their casing must be kept exactly.
            put("type", type)
            put("subtype", subType)
            put("dType", dType)
            put("dLength", dLength)
        }

    /**
     * Generates a configuration JSON object for NPCI services.
     * @return JSONObject containing the configuration values.
     */
    private fun getConfigJSON() = JSONObject().apply {
        put("resendAadhaarOTPFeature", true)
        put("resendIssuerOTPFeature", true)
        // The issuer OTP may be resent up to 2 times, and the Aadhaar OTP only once.
        put("issuerResendOTPLimit", 2)
        put("aadhaarResendOTPLimit", 1)
        put("forgotUpiPINEnabled", true)
        put("captureCardDetails", false)
    }

    /**
     * Creates a JSON object containing salt details for the credential request.
     *
     * @param credType Type of credential (e.g., "pay").
     * @param payerAddress Payer's address.
     * @param payeeAddress Payee's address.
     * @param txnAmount Transaction amount.
     * @param random Base64-encoded random value.
     * @return A [JSONObject] containing salt information such as transaction ID, transaction amount,
     * device details, addresses and the random value.
     */
    private fun getSaltJSON(
        credType: String,
        payerAddress: String? = null,
        payeeAddress: String? = null,
        txnAmount: String,
        random: String
    ) = JSONObject().apply {
        put("txnId", "(${InternalConfig.txnId})")
        put("txnAmount", txnAmount)
        // Device fields are simply left out when device info is unavailable, while the other salt
        // fields are still added.
        DeviceInfoManager.getDeviceInfo()?.let { deviceInfo ->
            put("deviceId", deviceInfo.deviceId)
            put("appId", deviceInfo.appName)
            put("mobileNumber", deviceInfo.mobileNo)
        }
        put("credType", credType)
        // Both address fields are skipped when the payer is null, even if a payee address was
        // passed.
        payerAddress?.let {
            put("payerAddr", it)
            // When no payee is given, the payer address stands in for it, matching the same
            // fallback in the trust hash string so both sides describe one pair of addresses.
            put("payeeAddr", payeeAddress ?: payerAddress)
        }
        // This is the same 16 random bytes passed raw to getTrust, here Base64 encoded. The salt
        // and the trust therefore share one random value per request.
        put("random", random)
    }

    /**
     * Constructs a trust JSON string for credential authentication.
     *
     * @param credType Type of credential (e.g., "pay").
     * @param payerAddress Payer's address.
     * @param payeeAddress Payee's address.
     * @param txnAmount Transaction amount.
     * @param random Byte array used for encryption.
     * @param onTrust Receives a JSON string containing the encrypted trust value.
     */
    private fun getTrust(
        credType: String,
        payerAddress: String? = null,
        payeeAddress: String? = null,
        txnAmount: String,
        random: ByteArray,
        onTrust: (String) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        // The hash joins eight fields with "|" in a fixed order. A null payer is interpolated as
        // the text "null", so field order and null handling must stay in step with whatever
        // verifies this hash.
        DeviceInfoManager.getDeviceInfo()?.let { deviceInfo ->
            val hash = Utils.generateSHA256Hash(
                "$credType|${InternalConfig.txnId}|${deviceInfo.appName}|${deviceInfo.mobileNo}|${deviceInfo.deviceId}|$payerAddress|${payeeAddress ?: payerAddress}|$txnAmount",
                random
            )
            // The token is only requested when both device info and an activity are available.
            InternalConfig.activity?.let { activity ->
                registrationManager.getUPIToken(activity, { token ->
                    val encryptedHashString = Utils.encrypt(
                        Utils.hexStringToByteArray(token),
                        hash,
                        random
                    )
                    // NO_WRAP keeps the trust value on one line, with no newline characters inside
                    // the JSON string.
                    val trust = Base64.encodeToString(encryptedHashString, Base64.NO_WRAP)
                    // The trust JSON has a single key, named after the credential type, whose
                    // value is the encrypted hash. For example, "pay" gives {"pay":"<base64>"}.
                    onTrust(JSONObject().apply { put(credType, trust) }.toString())
                }, { code, message ->
                    onFailure(code, message)
                })
            }
        }
    }

    /**
     * A ResultReceiver implementation that listens for responses from the CredAllow flow.
     * On result code 2 it sends a status "0" back to the CL services.
     */
    inner class CredResultReceiver : ResultReceiver(Handler(Looper.getMainLooper())) {

        /**
         * @param resultCode The result code indicating success, failure, or other statuses.
         * @param resultData The data bundle containing details about the CredAllow response.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Only result code 2 is handled. Every other code is ignored after the superclass
            // call.
            super.onReceiveResult(resultCode, resultData)
            when (resultCode) {

                // For code 2, the reply sent back to the CL service is {"data":{"status":"0"}}.
                2 -> {
                    val resp = JSONObject()
                    resp.put("status", "0")
                    val param = JSONObject()
                    param.put("data", resp)
                    clServices.execute(param.toString())
                }
            }
        }

    }

}

package com.payu.upiboltcore.npci

import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.payu.upiboltcore.InternalConfig
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.utils.Utils
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject
import org.npci.upi.security.services.CLServices

/**
 * Wraps the CL service credential flow. It builds the controls, config, salt and trust inputs,
 * then hands the captured credentials back through CredentialResultReceiver.
 */
class CLCredentialManager(
    private val activity: FragmentActivity,
    internal val clServices: CLServices,
    private val registrationManager: UpiRegistrationManager
) {

    /**
     * Fetches the credential and processes the response.
     * @param credType Type of credential request (e.g., "pay").
     * @param credential Details about the customer’s credentials.
     * @param format Credential format type.
     * @param payerVpa Virtual payer address.
     * @param vpa Virtual payee address.
     * @param payInfo Payment details shown with the request; its amount goes into salt and trust.
     * @param txnNo Transaction id that the salt and trust are bound to.
     * @param success Receives the captured credentials.
     * @param fail Receives the error code and message.
     * @param requestCode Request code of the calling job, under which a token error is reported.
     */
    fun startTrustRequest(
        credType: String,
        credential: Credential,
        format: String?,
        payerVpa: String?,
        vpa: String?,
        payInfo: PayInfo,
        txnNo: String,
        success: (List<Credential>) -> Unit,
        fail: (Int, String) -> Unit,
        isRecurring: Boolean?,
        requestCode: Int
    ) {
        // The keys payload is resolved first, so a missing list-keys response fails with code 1
        // before any random bytes, salt or token work is done.
        getListKeysPayload(getPayload = { payload ->
            val control = getControls(credType, credential, format)

            val random = ByteArray(16)
            SecureRandom().nextBytes(random)
            val randomString = Base64.encodeToString(random, Base64.NO_WRAP)

            val salt = getSaltJSON(credType, txnNo, payerVpa, vpa, payInfo.txnAmount, randomString)
                .toString()
            getTrust(credType, txnNo, payerVpa, vpa, payInfo.txnAmount, random, requestCode, { trust ->
                // The captured blocks are keyed by the same credType that names the trust.
                @Suppress("UNCHECKED_CAST")
                CredentialRequestLambda(
                    payInfo, payInfo.refId.orEmpty(), payInfo.refUrl.orEmpty(), this, payload, control, salt,
                    credType, { success(it as List<Credential>) }, { code, message -> fail(code as Int, message as String) }
                )(trust)
            }, fail)
        }, fail)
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
    private fun getControls(credType: String, credential: Credential, format: String?) =
        when (credType) {

            // Payment and balance enquiry capture the customer's UPI PIN.
            "pay", "reqBalEnq" -> JSONArray().put(
                getCredJSON(
                    credential.credentialType,
                    credential.credentialSubType,
                    credential.credentialDataType,
                    credential.credentialDataLength
                )
            )

            // Changing the PIN captures the current one, then the new one (subtype "NMPIN").
            "changeMpin" -> JSONArray().put(
                getCredJSON(
                    credential.credentialType,
                    credential.credentialSubType,
                    credential.credentialDataType,
                    credential.credentialDataLength
                )
            ).put(
                getCredJSON(
                    credential.credentialType,
                    "NMPIN",
                    credential.credentialDataType,
                    credential.credentialDataLength
                )
            )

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
            }

            //Note : If the `credType` is different from the above four, CredAllowed is an empty array.
            else -> JSONArray()
        }.let { credAllowed ->
            JSONObject().apply {
                // The receiver reads back one credential per CredAllowed entry.
                put("CredAllowed", credAllowed)
            }
        }

    /**
     * Creates a JSON object representing a credential to be used in the NPCI framework.
     * @param type The type of credential.
     * @param subType The subtype of the credential.
     * @param dType The data type of the credential data.
     * @param dLength The length of the credential data.
     *
     * @return JSONObject containing the credential information.
     */
    private fun getCredJSON(type: String?, subType: String?, dType: String?, dLength: String?) =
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
    internal fun getConfigJSON() = JSONObject().apply {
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
     * @param txnId Transaction id of the request.
     * @param payerAddress Payer's address.
     * @param payeeAddress Payee's address.
     * @param txnAmount Transaction amount.
     * @param random Base64-encoded random value.
     * @return A [JSONObject] containing salt information such as transaction ID, transaction amount,
     * device details, addresses and the random value.
     */
    private fun getSaltJSON(
        credType: String,
        txnId: String,
        payerAddress: String? = null,
        payeeAddress: String? = null,
        txnAmount: String,
        random: String
    ) = JSONObject().apply {
        put("txnId", "($txnId)")
        put("txnAmount", txnAmount)
        // Device fields are simply left out when device info is unavailable, while the other salt
        // fields are still added.
        DeviceInfoCollector.deviceInfo?.let { deviceInfo ->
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
     * @param txnId Transaction id of the request.
     * @param payerAddress Payer's address.
     * @param payeeAddress Payee's address.
     * @param txnAmount Transaction amount.
     * @param random Byte array used for encryption.
     * @param requestCode Request code under which a token error is reported.
     * @param onTrust Receives a JSON string containing the encrypted trust value.
     */
    private fun getTrust(
        credType: String,
        txnId: String,
        payerAddress: String? = null,
        payeeAddress: String? = null,
        txnAmount: String,
        random: ByteArray,
        requestCode: Int,
        onTrust: (String) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        // The hash joins eight fields with "|" in a fixed order. A null payer is interpolated as
        // the text "null", so field order and null handling must stay in step with whatever
        // verifies this hash. Without device info it fails with code 1.
        DeviceInfoCollector.deviceInfo?.let { deviceInfo ->
            val hash = Utils.generateSHA256Hash(
                "$credType|$txnId|${deviceInfo.appName}|${deviceInfo.mobileNo}|${deviceInfo.deviceId}|$payerAddress|${payeeAddress ?: payerAddress}|$txnAmount",
                random
            )
            // A fresh token is registered with CL for every request; its hex keys the trust.
            registrationManager.requestToken(activity, { token ->
                val encryptedHashString = Utils.encrypt(
                    Utils.hexStringToByteArray(token as String),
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
                onFailure(code as Int, message as String)
            }, requestCode)
        } ?: onFailure(1, "SDK Not initialized")
    }

    companion object {
        /** [startTrustRequest] for a request that does not recur, under the names set-PIN uses. */
        fun startTrustRequestDefault(
            credentialManager: CLCredentialManager,
            credentialType: String,
            credential: Credential,
            formatType: String?,
            payerVpa: String?,
            payeeVpa: String?,
            payInfo: PayInfo,
            txnOrgId: String,
            onSuccess: (List<Credential>) -> Unit,
            onError: (Int, String) -> Unit,
            requestCode: Int
        ) = credentialManager.startTrustRequest(
            credentialType, credential, formatType, payerVpa, payeeVpa, payInfo, txnOrgId, onSuccess, onError,
            false, requestCode
        )
    }
}

package com.payu.upiboltcore.npci

import android.content.Context
import android.util.Base64
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.InternalConfig
import com.payu.upiboltcore.models.ListKeysResponse
import com.payu.upiboltcore.network.NPCIRepository
import com.payu.upiboltcore.utils.Utils
import org.npci.upi.security.services.CLServices
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Date

/**
 * Obtains a UPI token and registers the app with CLServices; txnId is held but not read by any
 * method here.
 */
class AppUPIRegistrationManager(
    private val clServices: CLServices,
    private val npciRepository: NPCIRepository,
    private val txnId: String
) {

    /**
     * Initiates UPI token generation or retrieval from shared preferences.
     * @param context The context of the application (e.g., activity or service) used for accessing services and shared preferences.
     * @param getToken A callback function that takes the UPI token as a parameter and returns a `Unit`.
     * This function is called when the UPI token is successfully retrieved from shared preferences
     * or obtained from the server.
     * @param onFailure A callback function that takes two parameters: `errorCode` (an `Int` representing the error code)
     * and `errorMessage` (a `String` describing the error). This function is called when there is a failure
     * in obtaining the UPI token from the server.
     */
    fun getUPIToken(context: Context, getToken: (String) -> Unit, onFailure: (Int, String) -> Unit) {
        // A stored token is reused unless older than 28 days; an expired one is rotated and a
        // missing one fetched with type "initial".
        val upiToken = getSavedUPIToken(context)
        if (upiToken != null) {
            if (isTokenExpired(context)) {
                fetchUPIToken(context, "rotate", getToken, onFailure)
            } else {
                getToken(upiToken)
            }
        } else {
            fetchUPIToken(context, "initial", getToken, onFailure)
        }
    }

    private fun fetchUPIToken(
        context: Context,
        credType: String,
        getToken: (String) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        val deviceInfo = DeviceInfoManager.getDeviceInfo()
        if(deviceInfo != null) {
            // This first challenge feeds only the list-keys request; a fresh one is taken for the
            // token request after list keys succeed.
            val challenge = getChallenge(context, credType)
            // Pipe-joined payload, e.g. "d1|app|9999999999|<challenge>"; the same layout is
            // rebuilt for the token request.
            val dataValue =
                "${deviceInfo.deviceId}|${deviceInfo.appName}|${deviceInfo.mobileNo}|$challenge"
            // credType is uppercased for the server ("rotate" becomes "ROTATE") but passed
            // lowercase to getChallenge.
            npciRepository.getListKeys(dataValue, credType.uppercase(), Utils.generateUUID(),
                object : ApiBaseCallback {
                    override fun onApiSuccess(response: Any) {
                        val listKeysResponse: ListKeysResponse = response as ListKeysResponse
                        // The list-keys response is stored globally before the token request, so
                        // later code can read it even if that request fails.
                        InternalConfig.setListKeysResponse(listKeysResponse)
                        val challenge = getChallenge(context, credType)
                        val tokenDataValue =
                            "${deviceInfo.deviceId}|${deviceInfo.appName}|${deviceInfo.mobileNo}|$challenge"
                        npciRepository.getUPIToken(tokenDataValue, credType.uppercase(), Utils.generateUUID(),
                            object : ApiBaseCallback {
                                override fun onApiSuccess(response: Any) {
                                    // The token arrives Base64-encoded; its bytes are turned into
                                    // lowercase hex for registration.
                                    val encodedString = response as String
                                    val tokenBytes = android.util.Base64.decode(encodedString, Base64.NO_WRAP)
                                    // BigInteger with signum 1 treats the bytes as unsigned, and
                                    // %040x pads to at least 40 hex digits, e.g. bytes 0x0A 0xFF
                                    // give "0...0aff" (40 chars). Leading zero bytes are kept only
                                    // through that padding.
                                    val tokenHex = String.format("%040x", BigInteger(1, tokenBytes))
                                    registerAppToCL(context, tokenHex, getToken, onFailure)
                                }

                                override fun onApiError(errorCode: Int, errorMessage: String) {
                                    onFailure(errorCode, errorMessage)
                                }
                            })
                    }

                    override fun onApiError(errorCode: Int, errorMessage: String) {
                        onFailure(errorCode, errorMessage)
                    }
                })
        } else {
            onFailure(107, "SDK Not initialized")
        }
    }

    /**
     * Retrieves the saved UPI token from shared preferences.
     * @param context The context of the application used for accessing shared preferences.
     * @return The UPI token as a `String` if it exists in the shared preferences; otherwise, `null` if not found.
     */
    private fun getSavedUPIToken(context: Context): String? {
        return Utils.getStringFromSP(context, "pref_upi_token")
    }

    /**
     * Generates a challenge using the provided type.
     * @param context The context of the application used for reading the device id.
     * @param type The type of challenge to generate (e.g., "initial", "rotate").
     * @return A `String` representing the generated challenge.
     */
    private fun getChallenge(context: Context, type: String): String {
        return clServices.getChallenge(type, Utils.getDeviceId(context))
    }


    /**
     * Saves a UPI token to shared preferences along with the timestamp when the token was created.
     * @param context The context of the application used for accessing shared preferences.
     * @param token The UPI token to be saved.
     */
    private fun saveUPIToken(context: Context, token: String) {
        Utils.saveStringInSP(context, "pref_upi_token", token)
        Utils.saveStringInSP(
            context,
            "upi_token_created_time",
            System.currentTimeMillis().toString()
        )
    }


    /**
     * Checks if the UPI token is expired, i.e. created 28 or more days ago or with no known creation time.
     * @param context The context of the application used for accessing shared preferences.
     * @return `true` if the token is expired, otherwise `false`.
     */
    private fun isTokenExpired(context: Context): Boolean {
        // The stored value is epoch milliseconds as text; a non-numeric value makes toLong throw
        // here.
        val createdDate =
            Utils.getStringFromSP(context, "upi_token_created_time")?.toLong()?.let { Date(it) }
        val date = Utils.getDateBeforeDays(Date(), 28)
        if (createdDate == null) {
            return true
        }
        // Expired when the creation time is on or before the date 28 days ago.
        return date >= createdDate
    }


    /**
     * Registers the app with the UPI service.
     * @param context The context of the application used for accessing resources.
     * @param onSuccess Callback invoked upon successful registration.
     * @param onFailure Callback invoked in case of failure, providing error code and error message.
     */
    fun registerApp(context: Context, onSuccess: () -> Unit, onFailure: (Int, String) -> Unit) {
        // The token itself is dropped; only completion is reported.
        getUPIToken(context, { onSuccess() }, onFailure)
    }


    // Registers the app with the CL using the token's HMAC; the token is stored only on success.
    internal fun registerAppToCL(context: Context, token: String, getToken: (String) -> Unit, onFailure: (Int, String) -> Unit) {
        val deviceInfo = DeviceInfoManager.getDeviceInfo()
        if (deviceInfo != null) {
            // If hashing or encryption throws, the lambda never runs and onFailure is called.
            generateUPITokenHMAC(token, onFailure) { encryptedToken, hmacSalt ->
                val registrationStatus = clServices.registerApp(
                    deviceInfo.appName,
                    deviceInfo.mobileNo,
                    deviceInfo.deviceId,
                    encryptedToken,
                    hmacSalt
                )
                if (registrationStatus) {
                    // The token and its timestamp are written only after CL registration succeeds,
                    // so a failed attempt leaves the previous saved token in place.
                    saveUPIToken(context, token)
                    getToken(token)
                } else {
                    onFailure(
                        107,
                        "SDK Not initialized"
                    )
                }
            }
        } else {
            onFailure(107, "SDK Not initialized")
        }
    }

    // Encrypts a salted SHA-256 hash of the device identity with the token and passes it with the Base64 salt.
    private fun generateUPITokenHMAC(token: String, onFailure: (Int, String) -> Unit, hmac: (String?, String) -> Unit) {
        val deviceInfo = DeviceInfoManager.getDeviceInfo()
        if (deviceInfo != null) {
            try {
                val sr: SecureRandom = SecureRandom()
                // A new random 16-byte IV per call serves as both the hash salt and the cipher IV,
                // and is returned Base64 so the receiver can reuse it.
                val iv = ByteArray(16)
                sr.nextBytes(iv)
                val ivBase64: String = Base64.encodeToString(iv, Base64.NO_WRAP)
                // The key is derived from the same pipe-joined identity fields, in the order
                // appName|mobileNo|deviceId.
                val key: String = deviceInfo.appName + "|" + deviceInfo.mobileNo + "|" + deviceInfo.deviceId
                val secretKey: ByteArray = Utils.generateSHA256Hash(key, iv)
                val keyEnc: ByteArray = Utils.encrypt(Utils.hexStringToByteArray(token),secretKey, iv)
                // Base64.DEFAULT can insert line breaks, unlike the NO_WRAP used for the IV.
                val encryptKey: String = Base64.encodeToString(keyEnc, Base64.DEFAULT)
                hmac(encryptKey, ivBase64)
            } catch (e: Exception) {
                e.printStackTrace()
                onFailure(107, "SDK Not initialized")
            }
        }
    }
}

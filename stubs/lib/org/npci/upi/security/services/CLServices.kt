/*
 * Stand-in for NPCI's common library (CL), org.npci.upi.security.services, which no registry
 * serves. The real library shows the secure pad on which the user types UPI credentials; this one
 * shows no screen. What the user would type is set beforehand with [CLServices.setTypedValue], one
 * value per credential subtype: "SMS" (the SMS OTP), "ATMPIN", "MPIN" (the UPI PIN) and "NMPIN"
 * (the new PIN). Each credential block carries its value Base64 encoded, which the UPI API server
 * stand-in decodes.
 */
package org.npci.upi.security.services

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Base64
import org.json.JSONObject
import java.security.SecureRandom

/** Told when the CL service is bound to the app, or lost. */
interface ServiceConnectionStatusNotifier {
    fun serviceConnected(services: CLServices)
    fun serviceDisconnected()
}

/** Carries the app's receiver across to CL, which answers the credential request through it. */
class CLRemoteResultReceiver(private val receiver: ResultReceiver) {
    fun send(resultCode: Int, resultData: Bundle) = receiver.send(resultCode, resultData)
}

class CLServices private constructor() {

    /** The app's registration, appName|mobileNumber|deviceId, once registerApp accepted it. */
    private var registeredApp: String? = null

    /** The last message the app sent back through [execute]. */
    var lastExecuted: String? = null
        private set

    /** A fresh random challenge on each call. */
    fun getChallenge(type: String, deviceId: String?): String {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * Accepts a well-formed registration and remembers it: every field present, a 16-byte salt,
     * and as token the AES-GCM sealed SHA-256 hash of the salted "appName|mobileNumber|deviceId"
     * (32 bytes of hash and 16 of tag).
     */
    fun registerApp(appName: String?, mobileNumber: String?, deviceId: String?, appToken: String?, salt: String?): Boolean {
        if (appName.isNullOrEmpty() || mobileNumber.isNullOrEmpty() || deviceId.isNullOrEmpty() ||
            appToken.isNullOrEmpty() || salt.isNullOrEmpty()
        ) return false
        val wellFormed = try {
            Base64.decode(salt, Base64.NO_WRAP).size == 16 && Base64.decode(appToken, Base64.DEFAULT).size == 48
        } catch (e: IllegalArgumentException) {
            false
        }
        if (wellFormed) registeredApp = "$appName|$mobileNumber|$deviceId"
        return wellFormed
    }

    /**
     * Answers through [receiver] with result code 1 and a "credBlocks" bundle: per CredAllowed
     * entry of [controls], its subtype mapped to {"<credType>": {"type", "subtype", "data": {"code",
     * "ki", "encryptedBase64String"}}}, where credType is the key of [trust]. It answers 0 with an
     * "error" instead when the app never registered, or a subtype has no typed value.
     */
    fun getCredential(
        keyCode: String, keys: String, controls: String, configuration: String, salt: String,
        payInfo: String, trust: String, languagePref: String, receiver: CLRemoteResultReceiver
    ) {
        val credType = JSONObject(trust).keys().asSequence().firstOrNull()
        val allowed = JSONObject(controls).optJSONArray("CredAllowed")
        val blocks = HashMap<String, String>()
        var error = if (registeredApp == null) "App not registered" else if (credType == null || allowed == null) "Bad request" else null
        for (i in 0 until (allowed?.length() ?: 0)) {
            if (error != null) break
            val entry = allowed!!.getJSONObject(i)
            val subtype = entry.optString("subtype")
            val value = typedValues[subtype]
            if (value == null) {
                error = "Nothing typed for $subtype"
                break
            }
            val data = JSONObject().put("code", keyCode).put("ki", "1")
                .put("encryptedBase64String", Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP))
            blocks[subtype] = JSONObject().put(
                credType!!, JSONObject().put("type", entry.optString("type")).put("subtype", subtype).put("data", data)
            ).toString()
        }
        val result = Bundle()
        if (error == null) result.putSerializable("credBlocks", blocks) else result.putString("error", error)
        receiver.send(if (error == null) 1 else 0, result)
    }

    /** Takes a message the app sends back to CL. */
    fun execute(data: String) {
        lastExecuted = data
    }

    companion object {
        private val typedValues = HashMap<String, String>()

        /** Sets what the user would type on the pad for [subtype]; null clears it. */
        @JvmStatic
        fun setTypedValue(subtype: String, value: String?) {
            if (value == null) typedValues.remove(subtype) else typedValues[subtype] = value
        }

        /** Binds the service and tells [notifier] on the main thread. */
        @JvmStatic
        fun initService(context: Context?, notifier: ServiceConnectionStatusNotifier) {
            Handler(Looper.getMainLooper()).post {
                if (context == null) notifier.serviceDisconnected() else notifier.serviceConnected(CLServices())
            }
        }
    }
}

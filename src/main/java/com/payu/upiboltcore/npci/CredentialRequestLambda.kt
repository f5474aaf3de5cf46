package com.payu.upiboltcore.npci

import android.util.Log
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject
import org.npci.upi.security.services.CLRemoteResultReceiver

/**
 * Invoked with the CL trust token; fills in the pay info references and requests the
 * credential from CL services.
 */
internal class CredentialRequestLambda(
    private val payInfo: PayInfo,
    private val refId: String,
    private val refUrl: String,
    private val credentialManager: CLCredentialManager,
    private val keysPayload: String,
    private val controls: JSONObject,
    private val salt: String,
    private val credType: String,
    private val onSuccess: (Any?) -> Unit,
    private val onFailure: (Any?, Any?) -> Unit
) : (String) -> Unit {
    override fun invoke(trustToken: String) = fetchCredential(trustToken)

    private fun fetchCredential(trustToken: String) {
        // Mutates payInfo in place, so the caller's object keeps these references afterwards.
        this.payInfo.refId = this.refId
        this.payInfo.refUrl = this.refUrl
        val payInfoJsonString = this.payInfo.getPayInfoJSON()
        val configJson = credentialManager.getConfigJSON().toString()
        Log.d("CL_Logs_SDK", "NPCI, $keysPayload, $controls, $configJson, $salt, $payInfoJsonString, ${maskAllButLast5(trustToken)}, en_US")
        // The locale is fixed to en_US. credType, not keysPayload, selects the entry inside each
        // returned credential block.
        credentialManager.clServices.getCredential(
            "NPCI", keysPayload, controls.toString(), configJson, salt, payInfoJsonString, trustToken,
            "en_US",
            CLRemoteResultReceiver(
                CredentialResultReceiver(credType, controls, onSuccess = onSuccess, onFailure = onFailure, credentialManager.clServices)
            )
        )
    }
}

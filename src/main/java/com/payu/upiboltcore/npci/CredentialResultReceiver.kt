/*
 * Turns the CL credential callback into either a list of Credential objects or a single failure.
 * Results arrive on the main looper. Code 2 is answered through CLServices, and the receiver keeps
 * waiting. Code 1 with non-empty credBlocks is matched against the CredAllowed entries of
 * controls, and anything else fails. Each allowed subtype that has a block adds one Credential,
 * built from the entry picked out by credType.
 */
package com.payu.upiboltcore.npci

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Base64
import android.util.Log
import com.payu.upiboltcore.models.Credential
import org.json.JSONArray
import org.json.JSONObject
import org.npci.upi.security.services.CLServices

/**
 * Handler(Looper.getMainLooper()) makes onReceiveResult, and so both callbacks, run on the main
 * thread.
 */
internal class CredentialResultReceiver(
    private val credType: String,
    private val controls: JSONObject,
    private val onSuccess: (Any?) -> Unit,
    private val onFailure: (errorCode: Any?, errorMessage: Any?) -> Unit,
    private val clServices: CLServices
) : ResultReceiver(Handler(Looper.getMainLooper())) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        super.onReceiveResult(resultCode, resultData)
        Log.d("CredResultReceiver", "resultCode - $resultCode, resultData - $resultData")
        // Code 2 is no result yet: CL waits for the reply {"data":{"status":"0"}}.
        if (resultCode == 2) {
            clServices.execute(JSONObject().put("data", JSONObject().put("status", "0")).toString())
            return
        }
        // Only result code 1 counts as success. Any other code, missing or empty credBlocks, or a
        // block without its credential data, reports code 1 with the same message.
        if (resultCode == 1) {
            if (resultData.containsKey("credBlocks")) {
                // credBlocks maps a credential subtype to a JSON string that holds one entry per
                // credential type.
                val cred = resultData["credBlocks"] as HashMap<String, String>
                Log.d("CredResultReceiver", "cred - ${cred.entries}")
                if (cred.isNotEmpty()) {
                    val allAllowed: JSONArray = controls.getJSONArray("CredAllowed")
                    val allList = mutableListOf<Credential>()
                    // The order of CredAllowed sets the list order. An entry that is not an object
                    // yields a null subtype, finds no block and is skipped, as is any subtype CL
                    // sent no block for. If no entry matches, onSuccess gets an empty list.
                    for (i in 0 until allAllowed.length()) {
                        val subtype = allAllowed.optJSONObject(i)?.optString("subtype")
                        val type = allAllowed.optJSONObject(i)?.optString("type")
                        val credBlock = cred[subtype]
                        if (!credBlock.isNullOrEmpty()) {
                            // A block without the credType key, or without a data object, fails
                            // the whole result with code 1.
                            val credTypeBlock = JSONObject(credBlock).optString(credType) ?: ""
                            // The type entry is itself a JSON string, so it is parsed a second
                            // time to reach its data object.
                            val data = if (credTypeBlock.isEmpty()) null else JSONObject(credTypeBlock).optJSONObject("data")
                            if (data == null) {
                                onFailure(1, "Something went wrong, please try again")
                                return
                            }
                            val dataCode = data.optString("code")
                            val dataValue = data.optString("encryptedBase64String")
                            val dataKi = data.optString("ki")
                            // Convert to Base64
                            val base64Bytes = dataValue.toByteArray(charset("UTF-8"))
                            // The value handed on is the Base64 of the UTF-8 bytes of the received
                            // string, with no line breaks: for example "ab" becomes "YWI=".
                            val value = Base64.encodeToString(base64Bytes, Base64.NO_WRAP)
                            allList.add(
                                Credential(
                                    credentialDataCode = dataCode, credentialSubType = subtype, credentialType = type,
                                    credentialDataValue = value,
                                    credentialDataKi = dataKi
                                )
                            )
                        }
                    }

                    onSuccess(allList)
                } else {
                    onFailure(1, "Something went wrong, please try again")
                }
            } else {
                onFailure(1, "Something went wrong, please try again")
            }
        } else {
            onFailure(1, "Something went wrong, please try again")
        }
    }
}

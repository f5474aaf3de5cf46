/*
 * Handles a successful VPA registration reply by caching the account's virtual address in the
 * session map, refreshing the stored app id and device info when the reply carries one, and
 * reporting the result JSON through sendSuccessResponse; errors are forwarded under the same event
 * name.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.RegisterVPAResponse
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.utils.Utils

internal class RegisterVpaCallback(
    private val registration: UpiRegistrationHandler,
    private val eventName: String,
    private val callback: PayUUPIBoltCallBack,
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        val registerVPAResponse = response as RegisterVPAResponse
        val registerVPAResult = registerVPAResponse.result
        val accountId = registerVPAResult.userInfo.accountId
        if (accountId != null) {
            val virtualAddress = registerVPAResult.userInfo.virtualAddress
            // The map is created on first use; a repeated account id overwrites the earlier
            // address.
            if (PluginSession.accountVpas == null) PluginSession.accountVpas = HashMap()
            PluginSession.accountVpas?.put(accountId, virtualAddress)
        }
        // Without a base context the app id step is skipped, but success is still reported.
        registration.activity.baseContext?.let { baseContext ->
            val appGenId = registerVPAResult.servGenId
            // A null or empty id leaves the previously stored app id and device info in place.
            if (!appGenId.isNullOrEmpty()) {
                DeviceInfoCollector.appGenId = appGenId
                Utils.saveStringInSP(
                    baseContext,
                    "sp_appGenId",
                    appGenId,
                )
                DeviceInfoCollector.collectDeviceInfo(baseContext)
            }
        }

        val jsonStr = registerVPAResponse.result.getJSONObject(true).toString()
        // Both the JSON string and the parsed result object are passed on, so the handler receives
        // both forms.
        registration.sendSuccessResponse(
            117,
            jsonStr,
            eventName,
            callback,
            registerVPAResult,
        )
    }

    override fun onApiError(code: Int, errorMessage: String) {
        registration.sendErrorResponse(
            117,
            code,
            errorMessage,
            eventName,
            callback,
            null,
            null,
        )
    }
}

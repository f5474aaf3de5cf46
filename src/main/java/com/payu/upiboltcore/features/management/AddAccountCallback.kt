package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.AddAccountResponse

/**
 * Callback for the **add-account** request.
 *
 * On success:
 *  1. Stores [vpa] in [PluginSession.accountVpas] under the account id.
 *  2. Passes the result JSON to the caller's [callback] (response code 132).
 *
 * On failure:
 *  - Reports the error to [callback] (response code 132).
 */
class AddAccountCallback(
    val callback:    PayUUPIBoltCallBack,
    val controller:  UpiManagementController,
    val accountInfo: AccountInfo,
    val vpa:         String?,
    val eventName:      String
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        val addAccountsResponse = response as AddAccountResponse
        val result = addAccountsResponse.result

        val accountId = accountInfo.accountId
        // The cache is created on first use so the put below always has a map to write to.
        if (PluginSession.accountVpas == null) {
            PluginSession.accountVpas = HashMap()
        }
        // Adding an account id again overwrites the VPA stored earlier for that id.
        PluginSession.accountVpas?.put(accountId, vpa)

        controller.sendSuccessResponse(
            132,
            result.getJSONObject().toString(),
            eventName,
            callback,
            result,
            null
        )
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(132, errorCode, errorMessage, eventName, callback, null, null)
    }
}

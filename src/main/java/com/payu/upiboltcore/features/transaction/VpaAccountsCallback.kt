package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.GetProfileResponse

/**
 * Callback for VPA (Virtual Payment Address) account retrieval results.
 *
 * Stores each retrieved account id together with its VPA in the controller
 * and notifies the app layer of the list of available accounts.
 *
 * @param controller reference to the invoking [UpiTransactionHandler] for processing responses
 * @param eventName event name string used for logging/tracking
 * @param payUUPIBoltCallBack callback reference for app-layer communication
 */
internal class VpaAccountsCallback(
    private val controller: UpiTransactionHandler,
    private val eventName: String,
    private val payUUPIBoltCallBack: PayUUPIBoltCallBack
) : ApiBaseCallback {

    /**
     * Processes successful VPA account retrieval.
     *
     * Records every non-null [vpaAccountDetails] entry for later lookup during
     * payment processing, then notifies the app layer with the list of
     * available accounts.
     */
    override fun onApiSuccess(response: Any) {
        // The unchecked cast throws ClassCastException if any other type arrives.
        // GetProfileParseHandler only ever posts GetProfileResponse objects.
        val profileResponse = response as GetProfileResponse
        val result = profileResponse.result
        // Null entries are skipped when storing accounts. A duplicate accountId is passed to
        // putAccountVpa again, so its handling is decided there.
        result.vpaAccountDetails?.forEach {
            if (it != null) {
                controller.putAccountVpa(it.accountId, it.vpa)
            }
        }
        // The reported list still contains any null entries, so its size can exceed the number of
        // stored accounts. A null list is reported as empty, with size 0.
        val list = result.vpaAccountDetails ?: emptyList()
        controller.sendSuccessResponse(
            116,
            "Accounts list count - ${list.size}",
            eventName,
            payUUPIBoltCallBack,
            list,
            null
        )
    }

    /**
     * Handles VPA account retrieval failure by delegating to [UpiTransactionHandler.sendErrorResponse].
     */
    override fun onApiError(errorCode: Int, errorMessage: String) {
        // Uses event code 116 so the failure pairs with the success event, with no transaction id
        // or amount.
        controller.sendErrorResponse(
            116,
            errorCode,
            errorMessage,
            eventName,
            payUUPIBoltCallBack,
            null,
            null
        )
    }
}

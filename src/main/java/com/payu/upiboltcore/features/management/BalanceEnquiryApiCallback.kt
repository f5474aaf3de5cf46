/*
 * Turns a balance enquiry API result into an SDK callback under code 104 through the management
 * controller: a numeric balance is reported as success with the result JSON and the amount as a
 * string, and anything else is reported as an error.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.BalanceEnquiryResponse

internal class BalanceEnquiryApiCallback(
    private val callback: PayUUPIBoltCallBack,
    private val upiManager: UpiManagementController,
    private val eventName: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        val balanceResponse = response as BalanceEnquiryResponse
        val amount = balanceResponse.result.accountInfo.accountBalance?.toDoubleOrNull()
        if (amount == null) {
            upiManager.sendErrorResponse(104, 1, "Invalid Api Response", eventName, callback, null, null)
        } else {
            val jsonResponse = balanceResponse.result.getJSONObject(true, true)
            upiManager.sendSuccessResponse(104, jsonResponse.toString(), eventName, callback, amount.toString(), null)
        }
    }

    override fun onApiError(errorCode: Int, errorMsg: String) {
        upiManager.sendErrorResponse(104, errorCode, errorMsg, eventName, callback, null, null)
    }
}

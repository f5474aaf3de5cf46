package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

/**
 * Reports a failed credential capture for balance enquiry under code 104 and the originating
 * event name.
 */
internal class BalanceEnquiryErrorHandler(
    private val callback: PayUUPIBoltCallBack,
    private val upiManager: UpiManagementController,
    private val eventName: String
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        upiManager.sendErrorResponse(104, code, message, eventName, callback)
    }
}

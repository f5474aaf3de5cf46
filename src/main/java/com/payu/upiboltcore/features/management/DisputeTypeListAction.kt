/*
 * Checks the UPI transaction reference, then asks the management repository for the dispute types
 * available for that transaction, with DisputeTypeListCallback reporting the result under code
 * 131.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.utils.ParamValidator
import org.json.JSONObject

class DisputeTypeListAction(
    private val callback: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val upiTxnRefNo: String
) : (String) -> Unit {
    override operator fun invoke(eventName: String) {
        requestDisputeTypeList(eventName)
    }

    fun requestDisputeTypeList(eventName: String) {
        val missingParamsMsg = ParamValidator.validateUpiTxnRefNo(upiTxnRefNo)
        // A non-empty validator message means the reference failed the check; the app gets error
        // code 1, and nothing is logged or sent.
        if (missingParamsMsg.isNotEmpty()) {
            controller.sendErrorResponse(131, 1,
                "Mandatory param missing $missingParamsMsg", eventName, callback)
            return
        }
        // Params are logged as a one-key JSON object, for example {"upiTxnRefNo":"R1"}.
        val params = JSONObject().apply { put("upiTxnRefNo", upiTxnRefNo) }.toString()
        // Unlike the status lookup, no txnId is passed to logRequest here.
        controller.logRequest(eventName, params)
        controller.managementRepository.disputeTypeList(upiTxnRefNo, controller.txnId, DisputeTypeListCallback(callback, controller, eventName))
    }
}

/*
 * Checks a transaction ID, logs the request with that ID, and asks the management repository for
 * the transaction's status, with TransactionStatusApiCallback reporting back to the app.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.utils.ParamValidator
import org.json.JSONObject

class TransactionStatusAction(
    private val callback: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val txnId: String
) : (String) -> Unit {
    override operator fun invoke(eventName: String) {
        requestTxnStatus(eventName)
    }

    fun requestTxnStatus(eventName: String) {
        val missingParamsMsg = ParamValidator.validateTxnId(txnId)
        // A non-empty validator message stops the flow before anything is logged; the app receives
        // code 133 with error code 1 and the missing-parameter text.
        if (missingParamsMsg.isNotEmpty()) {
            controller.sendErrorResponse(133, 1,
                "Mandatory param missing $missingParamsMsg", eventName, callback)
            return
        }
        val params = JSONObject().apply { put("txnId", txnId) }.toString()
        controller.logRequest(eventName, params, txnId)
        // Passes both the requested txnId and the controller's own txnId; the result reaches callback
        // through TransactionStatusApiCallback.
        controller.managementRepository.checkTransactionStatus(txnId, controller.txnId, TransactionStatusApiCallback(callback, controller, eventName, txnId))
    }
}

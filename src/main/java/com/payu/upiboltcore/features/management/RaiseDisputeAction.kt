package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.ComplaintInfo
import com.payu.upiboltcore.utils.ParamValidator
import com.payu.upiboltcore.utils.Utils
import org.json.JSONObject

/**
 * Raises a complaint/dispute for a transaction via [UpiManagementController.managementRepository].
 *
 * @property txnId          the transaction to complain about
 * @property query          free-text description of the complaint
 * @property controller     controller used for error reporting
 * @property callBack       consumer callback for the result
 * @property queryType      type/category of the query
 * @property refId          dispute reference ID
 */
internal class RaiseDisputeAction(
    private val txnId: String?,
    private val query: String,
    private val controller: UpiManagementController,
    private val callBack: PayUUPIBoltCallBack,
    private val queryType: String?,
    private val refId: String?
) : (String) -> Unit {

    override fun invoke(eventName: String) {
        // The check covers only txnId and query. queryType and refId are sent without being
        // checked.
        val missingParams = ParamValidator.validateTxnAndQuery(txnId, query)
        if (missingParams.isNotEmpty()) {
            // The error is reported under request code 110 with error code 1. The caller's txnId
            // goes along so the log carries it.
            controller.sendErrorResponse(
                110,
                1, "Mandatory param missing $missingParams", eventName, callBack, txnId
            )
            // An invalid call logs no request event and sends nothing.
            return
        }

        // A fresh ID is generated for every call and placed in the payload alongside the caller's
        // txnId. Retrying therefore produces a different generated ID each time.
        val generatedTxnId = Utils.generateUUID()
        // queryType becomes disputeType, the caller's txnId becomes orgTxnId, and refId becomes
        // rrn. A null queryType or refId passes through unchanged.
        val prePayload = ComplaintInfo(disputeType = queryType, orgTxnId = txnId, rrn = refId, txnId = generatedTxnId, userMsg = query)

        // The event payload omits the generated ID, so logged events cannot be matched to it.
        val reqObj = JSONObject().apply {
            put("txnId", txnId)
            put("refId",refId)
            put("query", query)
            put("queryType", queryType)
        }.toString()
        // The request event is logged with the caller's txnId before the dispute is sent.
        controller.logRequest(eventName, reqObj, txnId)

        // Two transaction IDs are involved: the header uses the controller's ID, while the
        // callback reports against the caller's txnId.
        controller.managementRepository.raiseDispute(
            complaintInfo = prePayload,
            externalTxnId = controller.txnId,
            apiCallback = RaiseDisputeCallback(callBack, controller, eventName, txnId)
        )
    }
}

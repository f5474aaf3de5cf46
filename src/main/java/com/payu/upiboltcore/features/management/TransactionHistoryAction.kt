package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.utils.ParamValidator
import com.payu.upiboltcore.utils.convertDateFormat
import org.json.JSONObject

/**
 * Fetches transaction history for a date range via [UpiManagementController.managementRepository].
 *
 * @property callBack    consumer callback for the result
 * @property controller  controller used for error reporting
 * @property startDate   start date string
 * @property endDate     end date string
 */
internal class TransactionHistoryAction(
    private val callBack: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val startDate: String,
    private val endDate: String
) : (String) -> Unit {

    /**
     * The incoming string is used as the event name for every report this request makes.
     */
    override fun invoke(eventName: String) {
        // Validation covers only the two dates. The returned list names the missing ones.
        val missingParams = ParamValidator.validateDateRange(startDate, endDate)
        // Validation runs before any event is reported, so an invalid range produces only an error
        // report with code 109 and no request.
        if (missingParams.isNotEmpty()) {
            // Errors are reported under request code 109 with error code 1, and no transaction ID
            // is attached.
            controller.sendErrorResponse(
                109,
                1, "Mandatory param missing $missingParams", eventName, callBack
            )
            // An invalid range sends no request and logs no request event.
            return
        }

        // The event payload logs the dates exactly as the caller supplied them. Only the
        // repository call receives the converted format.
        val reqObj = JSONObject().apply {
            put("startDate", startDate)
            put("endDate", endDate)
        }.toString()
        // The request is logged without a transaction ID, before the repository call.
        controller.logRequest(eventName, reqObj)

        // The repository receives the controller's stored transaction ID, not one supplied by the
        // caller.
        controller.managementRepository.transactionHistory(
            startDate = startDate.convertDateFormat(),
            endDate = endDate.convertDateFormat(),
            externalTxnId = controller.txnId,
            apiCallback = TransactionHistoryCallback(callBack, controller, eventName)
        )
    }
}

/*
 * Turns the parsed dispute list into the controller's code-111 response for the app, with a
 * message giving the number of disputes, and reports errors under the same code.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.DisputeListResponse

class DisputeListCallback(
    private val callback: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        val disputeListResponse = response as DisputeListResponse
        val listofCustDispute = disputeListResponse.result.listofCustDispute
        // For three disputes the message reads "Dispute list count - 3", and the list itself goes
        // out as the data.
        controller.sendSuccessResponse(111, "Dispute list count - ${listofCustDispute.size}", eventName, callback, listofCustDispute, null)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(111, errorCode, errorMessage, eventName, callback, null, null)
    }
}

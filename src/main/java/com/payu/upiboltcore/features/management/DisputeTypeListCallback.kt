/*
 * Reports the dispute-type list, or an error, to the app through the controller under code 131.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.DisputeTypeListResponse

class DisputeTypeListCallback(
    private val callback: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val eventName: String
) : ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // Uses as?, so a response of another type gives null rather than an exception, and the
        // else branch reports error code 102.
        val disputeTypeListResponse = response as? DisputeTypeListResponse
        if (disputeTypeListResponse != null) {
            val disputeTypeList = disputeTypeListResponse.result.disputeTypeList
            // For five types the message reads "dispute type list count - 5".
            controller.sendSuccessResponse(131, "dispute type list count - ${disputeTypeList.size}", eventName, callback, disputeTypeList, null)
        } else {
            controller.sendErrorResponse(131, 102, "Something went wrong, please try again", eventName, callback)
        }
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(131, errorCode, errorMessage, eventName, callback, null, null)
    }
}

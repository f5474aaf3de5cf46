/*
 * Sends a payment request and a transaction status query to the NPCI API service, and returns each
 * result through an ApiBaseCallback. Both methods first read the device info. When it is present,
 * they build auth headers and a request body string, then pass an async listener that converts the
 * raw response with getResponse and sends the typed model through sendSuccessCallback. Service
 * failures go straight to sendFailureCallback with the service's own code and message.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.CheckTransactionStatusRequest
import com.payu.upiboltcore.models.CheckTransactionStatusResponse
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.MakePaymentRequest
import com.payu.upiboltcore.models.MakePaymentResponse
import com.payu.upiboltcore.models.MerchantDetails
import com.payu.upiboltcore.models.PayeeType
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.npci.DeviceInfoManager

class TransactionRepository(private val commonHeaders: CommonHeaders, private val npciApiService: NPCIApiService): BaseRepository() {

    fun makePayment(amount: String, clientId: String, credential: Credential, merchantDetails: MerchantDetails,
                    payeeType: PayeeType, payerType: PayerType, note: String, apiCallback: ApiBaseCallback){
        val deviceInfo = DeviceInfoManager.getDeviceInfo()
        if(deviceInfo != null) {
            // Passes true here, while checkTransactionStatus calls getAuthTokenHeaders with its
            // default argument.
            val headers = commonHeaders.getAuthTokenHeaders(true)
            // The location, geocode, original request id, sequence number and transfer detail
            // fields are sent as empty strings. The last two positional arguments are also fixed
            // as an empty string and false. The body is whatever MakePaymentRequest.toString()
            // produces.
            val request =
                MakePaymentRequest(
                    amount, clientId, credential, deviceInfo,
                    deviceLocation = "",
                    deviceGeoCode = "",
                    merchantDetails, originalRequestId = "",
                    payeeDetails = payeeType, payerDetails = payerType,
                    seqNo = "",
                    transferDetails = "", txnNote = note,
                    "", false
                ).toString()
            npciApiService.makePayment(
                headers, request,
                object : PayUAsyncTaskResponse {
                    override fun onSuccess(response: Any) {
                        // The lambda receives the value that getResponse hands it as `it` and
                        // parses it into a MakePaymentResponse before reporting success.
                        getResponse(response, apiCallback) {
                            sendSuccessCallback(
                                apiCallback,
                                MakePaymentResponse.getMakePaymentResponseFromJSON(it)
                            )
                        }
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                })
        }else{
            // Without device info, no network call is made and the caller gets error code 1 at
            // once.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    fun checkTransactionStatus(actionType: String, onBehalfOf: String, orgPspRefNo: String, txnDate: String, txnId: String,
                               apiCallback: ApiBaseCallback){
        val deviceInfo = DeviceInfoManager.getDeviceInfo()
        if(deviceInfo != null) {
            val headers = commonHeaders.getAuthTokenHeaders()
            // Unlike makePayment, this body is serialized through getJSONObject().toString().
            val request =
                CheckTransactionStatusRequest(deviceInfo, actionType, onBehalfOf, orgPspRefNo, txnDate, txnId).getJSONObject().toString()
            npciApiService.checkTransactionStatus(headers, request,
                object : PayUAsyncTaskResponse {
                    override fun onSuccess(response: Any) {
                        // Parses the value that getResponse hands over into a
                        // CheckTransactionStatusResponse.
                        getResponse(response, apiCallback) {
                            sendSuccessCallback(
                                apiCallback,
                                CheckTransactionStatusResponse.getTransactionStatusResponseFromJSON(it)
                            )
                        }
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                })
        }else{
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }
}

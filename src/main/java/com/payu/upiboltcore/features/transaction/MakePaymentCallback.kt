/*
 * Receives the outcome of one makePayment request and turns it into the final report to the app
 * under event code 103. On success it reports the server result with the payer and payee VPAs. On
 * error code 66 with an ApiFailedCallback, it hands control to the app with a RetryPaymentCallback
 * that carries every payment field. Otherwise it ends the payment with the server's code and
 * message.
 */
package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.MakePaymentResponse

/**
 * Callback for the `makePayment` remote API call.
 *
 * Handles success (delegates to [UpiTransactionHandler.sendPaymentSuccess]) and
 * failure (offers a retry through [ApiFailedCallback] or delegates to
 * [UpiTransactionHandler.sendErrorResponse]).
 */
internal class MakePaymentCallback(
    private val controller: UpiTransactionHandler,
    private val account: AccountInfo,
    private val payeeVpa: String,
    private val eventName: String,
    private val payUUPIBoltCallBack: PayUUPIBoltCallBack,
    private val txnId: String,
    private val amount: String,
    private val apiFailedCallback: ApiFailedCallback?,
    private val retryCount: Int,
    private val txnAmount: String,
    private val payeeName: String,
    private val note: String?,
    private val mcc: String?,
    private val merchantId: String?,
    private val initMode: String,
    private val purpose: String,
    private val refUrl: String?,
    private val payeeAccountNo: String?
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // This cast assumes the parse handler delivered a MakePaymentResponse; any other type
        // throws ClassCastException here.
        val paymentResponse = response as MakePaymentResponse
        val result = paymentResponse.result
        // The amount string is parsed again for the report: "12.50" becomes 12.5, and a
        // non-numeric value such as "abc" becomes null instead of failing.
        controller.sendPaymentSuccess(
            "Payment successful by ${account.vpa} to $payeeVpa",
            eventName,
            payUUPIBoltCallBack,
            result,
            txnId,
            amount.toDoubleOrNull()
        )
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        // Error code 66 may be retried when the app supplied an ApiFailedCallback
        if (66 == errorCode && apiFailedCallback != null) {
            // The app receives event 103 together with the failing code, here 66.
            val failedResult = PayUUPIBoltResponse(
                103,
                errorCode
            )

            // Nothing more is reported here; the app's answer decides. Accepting reruns the
            // payment with retryCount + 1, and declining sends the same error response as the else
            // branch.
            apiFailedCallback.onApiFailed(
                failedResult,
                RetryPaymentCallback(
                    controller = controller,
                    txnAmount = txnAmount,
                    account = account,
                    payeeName = payeeName,
                    payeeVpa = payeeVpa,
                    note = note,
                    txnId = txnId,
                    mcc = mcc,
                    merchantId = merchantId,
                    initMode = initMode,
                    purpose = purpose,
                    refUrl = refUrl,
                    payeeAccountNo = payeeAccountNo,
                    payUUPIBoltCallBack = payUUPIBoltCallBack,
                    apiFailedCallback = apiFailedCallback,
                    retryCount = retryCount,
                    errorCode = errorCode,
                    errorMessage = errorMessage,
                    eventName = eventName,
                    amount = amount
                ),
                retryCount
            )
        } else {
            // Any other code, or 66 without an ApiFailedCallback, ends the payment at once.
            controller.sendErrorResponse(
                103,
                errorCode,
                errorMessage,
                eventName,
                payUUPIBoltCallBack,
                txnId,
                amount.toDoubleOrNull()
            )
        }
    }
}

package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.ApiRetryCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.AccountInfo

/**
 * Callback handed to the app after a payment attempt failed with a retryable error.
 * On [retry] = true, runs the payment again through [UpiTransactionHandler.execute]
 * with an incremented retry count; otherwise dispatches the failure to the caller.
 */
internal class RetryPaymentCallback(
    private val controller: UpiTransactionHandler,
    private val txnAmount: String,
    private val account: AccountInfo,
    private val payeeName: String,
    private val payeeVpa: String,
    private val note: String?,
    private val txnId: String,
    private val mcc: String?,
    private val merchantId: String?,
    private val initMode: String,
    private val purpose: String,
    private val refUrl: String?,
    private val payeeAccountNo: String?,
    private val payUUPIBoltCallBack: PayUUPIBoltCallBack,
    private val apiFailedCallback: ApiFailedCallback,
    private val retryCount: Int,
    private val errorCode: Int,
    private val errorMessage: String,
    private val eventName: String,
    private val amount: String
) : ApiRetryCallback {

    override fun retry(canProceedWithRetry: Boolean) {
        // The retry reuses every original payment field. The true argument and the retryCount + 1
        // mark this attempt as a retry, so each pass increases the count by one.
        if (canProceedWithRetry) {
            // The payment is not started directly; it runs through the controller under event code
            // 103.
            controller.execute(
                103,
                payUUPIBoltCallBack,
                PaymentStarter(
                    txnAmount,
                    payeeName,
                    payeeVpa,
                    txnId,
                    initMode,
                    purpose,
                    controller,
                    payUUPIBoltCallBack,
                    payeeAccountNo,
                    note,
                    account,
                    true,
                    mcc,
                    merchantId,
                    refUrl,
                    apiFailedCallback,
                    retryCount + 1
                )
            )
        } else {
            // A declined retry reports the original error code and message. The amount becomes
            // null if it cannot be parsed as a number.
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

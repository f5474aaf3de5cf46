/*
 * Connects the payment flow to the base feature's response reporting and keeps a shared
 * account-to-VPA map in PluginSession. It exposes the payment service and the credential manager
 * that PaymentStarter calls directly. Both the failure and the success helpers forward to
 * BaseUpiFeature with request code 103.
 */
package com.payu.upiboltcore.features.transaction

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.features.BaseUpiFeature
import com.payu.upiboltcore.interfaces.TransactionServiceMarker
import com.payu.upiboltcore.models.MakePaymentResponseResult
import com.payu.upiboltcore.npci.CLCredentialManager

internal class UpiTransactionHandler(
    activity: FragmentActivity,
    val transactionRepository: MakePaymentService,
    val credentialManager: CLCredentialManager
) : BaseUpiFeature(activity), TransactionServiceMarker {

    /**
     * The shared session cache is created lazily on first use, and a later put for the same accountId
     * replaces the earlier VPA.
     */
    fun putAccountVpa(accountId: String, vpa: String?){
        if (PluginSession.accountVpas == null) {
            PluginSession.accountVpas = HashMap()
        }
        // A null vpa is stored as a null value under the accountId.
        PluginSession.accountVpas?.put(accountId,vpa)
    }

    /**
     * Failures raised by local checks, such as missing mandatory params, always carry failureCode
     * 1, whereas the credential failure path in PaymentStarter passes its own error code.
     */
    fun reportFailure(
        message: String,
        eventName: String,
        callback: PayUUPIBoltCallBack,
        transactionId: String?,
        amount: Double?
    ) {
        sendErrorResponse(
            requestCode = 103,
            failureCode = 1,
            failureMessage = message,
            eventName = eventName,
            callback = callback,
            transactionId = transactionId,
            requestAmount = amount
        )
    }

    fun sendPaymentSuccess(
        eventData: String,
        eventName: String,
        callback: PayUUPIBoltCallBack,
        result: MakePaymentResponseResult?,
        transactionId: String?,
        requestAmount: Double?
    ) {
        // The arguments are passed by position, so their order must match the base
        // sendSuccessResponse signature.
        sendSuccessResponse(103, eventData, eventName, callback, result, transactionId, requestAmount)
    }
}

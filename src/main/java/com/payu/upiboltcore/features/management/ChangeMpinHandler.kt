package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.utils.generateTxnId

/**
 * Invoked with an event name that is passed on as the request id, so every result or error for
 * this change-MPIN flow is reported under that id.
 */
internal class ChangeMpinHandler(
    private val accountInfo: AccountInfo,
    private val upiManager: UpiManagementController,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {

    override fun invoke(eventName: String) {
        val payerType = PayerType(
            targetAccount = accountInfo.accountId,
            accountNo = accountInfo.accountNumber,
            ifsc = accountInfo.bankName ?: "",
            payerVpa = accountInfo.vpa ?: ""
        )

        val payInfo = PayInfo(
            payeeName = accountInfo.accountName,
            payeeVpa = accountInfo.accountNumber,
            payeeMobile = PluginSession.initParams?.phone,
            refId = PluginSession.initParams?.refId
        )

        // The OTP credential type falls back to the OTP data type when the account has no explicit
        // OTP credential type.
        val credential = Credential(
            credentialType = accountInfo.credentialType,
            credentialLength = accountInfo.credentialLength,
            atmPinLength = accountInfo.atmPinLength,
            atmDataType = accountInfo.atmDataType,
            atmFormatType = accountInfo.formatType,
            otpLength = accountInfo.otpLength,
            otpCredentialType = accountInfo.otpCredentialType ?: accountInfo.otpDataType
        )

        val txnId = generateTxnId()

        // The success action receives the same txnId generated here, so the follow-up call can
        // refer to the trust request it came from; 106 is the code this flow reports under.
        upiManager.credentialManager.startTrustRequest(
            "changeMpin", credential,
            credential.atmFormatType,
            accountInfo.vpa.orEmpty(), accountInfo.vpa.orEmpty(),
            payInfo, txnId, ChangeMPinAction(upiManager, eventName, accountInfo, payerType, txnId, callback),
            ErrorCallbackAction(callback, upiManager, eventName), false, 106
        )
    }
}

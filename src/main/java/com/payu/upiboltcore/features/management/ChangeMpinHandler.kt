/*
 * Starts the change-MPIN flow for one account when an event name arrives. It builds payer details
 * and pay info, then asks the credential manager for a trust request under code 106 with a fresh
 * transaction id. Captured credentials go to ChangeMPinAction, which also gets the payer details
 * and that id, and capture failures go to ChangeMPinErrorHandler.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.utils.CredentialUtils
import com.payu.upiboltcore.utils.Utils

internal class ChangeMpinHandler(
    private val accountInfo: AccountInfo,
    private val upiManager: UpiManagementController,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {

    override fun invoke(eventName: String) {
        // A missing bank name or VPA becomes an empty string rather than null in the payer
        // details.
        val payerType = PayerType(
            accountId = accountInfo.accountId,
            accountNo = accountInfo.accountNumber,
            payerBankName = accountInfo.bankName ?: "",
            virtualAddress = accountInfo.vpa ?: ""
        )

        // Unlike balance enquiry, no note or refUrl is set on this pay info.
        val payInfo = PayInfo(
            payeeName = accountInfo.accountName,
            accountNo = accountInfo.accountNumber,
            mobileNo = PluginSession.initParams?.getPhone(),
            refId = PluginSession.initParams?.refId
        )

        val credential = CredentialUtils.buildCredential(accountInfo)

        val txnId = Utils.generateUUID()

        upiManager.credentialManager.startTrustRequest(
            "changeMpin", credential,
            credential.atmFormatType,
            accountInfo.vpa.orEmpty(), accountInfo.vpa.orEmpty(),
            payInfo, txnId, ChangeMPinAction(upiManager, eventName, accountInfo, payerType, txnId, callback),
            ChangeMPinErrorHandler(callback, upiManager, eventName), false, 106
        )
    }
}

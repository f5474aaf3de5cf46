/*
 * Starts a balance enquiry for one account when an event name arrives. It builds pay info from the
 * account and the session init params, generates a fresh transaction id, and hands both to the
 * credential manager's trust request under code 104. Captured credentials continue in
 * BalanceEnquiryRequestHandler and capture failures in BalanceEnquiryErrorHandler, both with the
 * same event name.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.utils.CredentialUtils
import com.payu.upiboltcore.utils.Utils

internal class BalanceEnquiryEventHandler(
    private val accountInfo: AccountInfo,
    private val upiManager: UpiManagementController,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {

    override fun invoke(eventName: String) {
        val payInfo = PayInfo(
            payeeName = accountInfo.accountName,
            accountNo = accountInfo.accountNumber,
            mobileNo = PluginSession.initParams?.getPhone(),
            note = "Balance enquiry",
            refId = PluginSession.initParams?.refId,
            refUrl = accountInfo.refUrl
        )
        val credential = CredentialUtils.buildCredential(accountInfo)
        // A new id is made on each invocation and is passed on as the npciTxnId of the later
        // server request.
        val txnId = Utils.generateUUID()

        upiManager.credentialManager.startTrustRequest(
            "reqBalEnq", credential,
            credential.atmFormatType,
            accountInfo.vpa.orEmpty(), accountInfo.vpa.orEmpty(),
            payInfo, txnId, BalanceEnquiryRequestHandler(callback, upiManager, accountInfo, eventName, txnId), BalanceEnquiryErrorHandler(callback, upiManager, eventName), false, 104
        )
    }
}

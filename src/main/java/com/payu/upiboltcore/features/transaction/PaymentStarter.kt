package com.payu.upiboltcore.features.transaction

import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.MerchantDetails
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.models.PayeeType
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.utils.CredentialUtils
import com.payu.upiboltcore.utils.ParamValidator
import com.payu.upiboltcore.utils.formatAmount
import com.payu.upiboltcore.utils.generateTxnId
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

/**
 * Runs one payment attempt when invoked with an event name. The amount is validated first, then
 * the payer's credential is captured through the trust manager, and only after that succeeds is
 * the payment request sent.
 */
internal class PaymentStarter(
    private val amount: String,
    private val payeeName: String,
    private val merchantId: String,
    private val payeeVpaSuffix: String,
    private val payerName: String,
    private val bankCode: String,
    private val transactionHandler: UpiTransactionHandler,
    private val callback: PayUUPIBoltCallBack,
    private val orderId: String,
    private val pspHandle: String,
    private val accountInfo: AccountInfo,
    private val isRecurring: Boolean?,
    private val txnNote: String,
    private val npciTxnId: String,
    private val payeeVpa: String,
    private val failureCallback: ApiFailedCallback,
    private val requestCode: Int
) : (String) -> Unit {

    override fun invoke(eventName: String) {
        // An amount that formatAmount cannot turn into a value ends the call here with no callback
        // and no log, unlike the validation failures below.
        val formattedAmount = amount.formatAmount() ?: return
        val validationFailures = ParamValidator.validateParams(
            formattedAmount, payeeName, merchantId, payeeVpaSuffix, payerName, bankCode
        )
        // Any missing mandatory field stops the flow before a transaction id is generated or the
        // credential screen is shown; the failure is reported with failure code 1.
        if (validationFailures.isNotEmpty()) {
            transactionHandler.reportFailure(
                "Mandatory param missing $validationFailures",
                eventName, callback, payeeVpaSuffix, amount.toDoubleOrNull()
            )
            return
        }



        // The generated id numbers the credential request and is logged under the "npciTxnId" key,
        // while the constructor's npciTxnId goes into MerchantDetails.
        val transactionId = generateTxnId()
        // Phone is null when no init params are set; PayInfo then carries a null mobile number.
        val phoneNumber = PluginSession.getInitParams()?.phone
        val payeeInfo = PayInfo(
            name = payeeName,
            preTransactionId = orderId,
            mobileNo = phoneNumber,
            amount = formattedAmount,
            pspHandle = pspHandle
        )
        // The credential is derived from the selected account, and its atmFormatType is passed on
        // alongside it.
        val credential = CredentialUtils.getCredential(accountInfo)

        transactionHandler.credentialManager.startTrustRequest(
            "pay",
            credential,
            credential.atmFormatType,
            "${accountInfo.vpa}21",
            vpa = "payee@demopsp",
            payInfo = payeeInfo,
            txnNo = transactionId,
            success = { credentials ->
                val payeeType = PayeeType(
                    name = txnNote,
                    payeeName = payeeName,
                    merchantName = payeeName,
                    virtualAddress = "payee@demopsp"
                )
                val payerType = PayerType(
                    accountId = accountInfo.accountId,
                    accountNo = accountInfo.accountNumber,
                    payerBankName = accountInfo.bankName ?: "",
                    virtualAddress = "${accountInfo.vpa}21",
                    bankCode = accountInfo.bankCode,
                    name = accountInfo.accountName,
                    isMerchant = false,
                    accountType = accountInfo.accountType
                )
                val merchantDetails = MerchantDetails(txnId = npciTxnId)

                val logs = JSONObject()
                    .apply {
                        // The VPAs are masked to their last five characters, but the amount and
                        // payer account number are logged as they are.
                        put("amount", amount)
                        put("accountInfo", accountInfo.getJSONObject(true, true).toString())
                        put("payeeVpa", payeeVpa.maskAllButLast5())
                        put("payerVpa", accountInfo.vpa.maskAllButLast5())
                        put("payerAccNo", accountInfo.accountNumber)
                        // The logged txn id is the locally generated one, not the npciTxnId passed
                        // in.
                        put("npciTxnId", transactionId)
                      }

                transactionHandler.logRequest(eventName, logs.toString(), payeeVpaSuffix, amount.toDoubleOrNull())

                transactionHandler.transactionRepository.makePayment(
                    amount = formattedAmount,
                    credential = credentials[0],
                    merchant = merchantDetails,
                    payee = payeeType,
                    payer = payerType,
                    txnNo = pspHandle,
                    vpa = payeeVpaSuffix,
                    appName = payerName,
                    packageName = bankCode,
                    bankName = payeeVpa,
                    txnNote = transactionId,
                    refId = transactionHandler.sessionId,
                    apiCallback = MakePaymentCallback(transactionHandler,accountInfo, merchantId, eventName, callback, payeeVpaSuffix,amount,failureCallback, requestCode,formattedAmount, payeeName, pspHandle, txnNote, npciTxnId, payerName, bankCode,payeeVpa, orderId)
                )
            },
            fail = { errCode, errorMessage ->
                transactionHandler.logEvent(
                    103,
                    failureCode = errCode,
                    failureMessage = errorMessage,
                    eventName = eventName,
                    callback = callback,
                    packageName = payeeVpaSuffix,
                    requestAmount = amount.toDoubleOrNull()
                )
            },
            isRecurring = isRecurring,
            requestCode = 103
        )
    }
}

/*
 * Validates a payment request, gets the user's credential through the credential manager, and then
 * submits the payment. The class is itself a (String) -> Unit function, and the event name it is
 * invoked with tags every failure report, request log and callback it sends. If validation fails,
 * it reports through UpiTransactionHandler and stops. Otherwise it builds the payee info and the
 * credential, then starts a trust request. That request's success lambda logs a masked request and
 * calls makePayment, while its fail lambda sends an error response. Every report uses request code
 * 103.
 */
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
import com.payu.upiboltcore.utils.Utils
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

/**
 * The constructor holds every field of one payment, and invoke reads them without changing them;
 * retryCount and most of the inputs are handed on unchanged to MakePaymentCallback, which handles
 * the makePayment result.
 */
internal class PaymentStarter(
    private val amount: String,
    private val payeeName: String,
    private val payeeVpa: String,
    private val txnId: String,
    private val initMode: String,
    private val purpose: String,
    private val transactionHandler: UpiTransactionHandler,
    private val callback: PayUUPIBoltCallBack,
    private val payeeAccountNo: String?,
    private val note: String?,
    private val accountInfo: AccountInfo,
    private val isRecurring: Boolean?,
    private val mcc: String?,
    private val merchantId: String?,
    private val refUrl: String?,
    private val apiFailureCallback: ApiFailedCallback?,
    private val retryCount: Int
) : (String) -> Unit {

    /**
     * eventName is the only per-call input, so one instance can be invoked again with the same
     * payment data.
     */
    override fun invoke(eventName: String) {
        // An amount that formatAmount cannot turn into a value is empty here, so the validation
        // below reports it as missing.
        val formattedAmount = amount.formatAmount() ?: ""
        // The check runs on the formatted amount, not the raw string, so an amount that formats to
        // null fails here even though the raw string is not empty.
        val validationFailures = ParamValidator.validateParams(
            formattedAmount, payeeName, payeeVpa, txnId, initMode, purpose
        )
        if (validationFailures.isNotEmpty()) {
            // The raw amount is reported as a number when it parses: "10.5" gives 10.5, while
            // "abc" gives null.
            transactionHandler.reportFailure(
                "Mandatory param missing $validationFailures",
                eventName, callback, txnId, amount.toDoubleOrNull()
            )
            // Returning here means no credential request is started and no UUID is generated for a
            // request that failed validation.
            return
        }



        // The generated id numbers the credential request and is logged under the "npciTxnId" key;
        // the request carries it as npciTranId, and the merchant id goes into MerchantDetails.
        val npciTxnId = Utils.generateUUID()
        // With the safe call, a session without init params yields a null phone number, which
        // PayInfo then carries as mobileNo.
        val phoneNumber = PluginSession.initParams?.getPhone()
        // The payee info shown during the credential request carries the formatted amount, the
        // same value later sent to makePayment.
        val payeeInfo = PayInfo(
            payeeName = payeeName,
            accountNo = payeeAccountNo,
            mobileNo = phoneNumber,
            txnAmount = formattedAmount,
            note = note,
            refUrl = refUrl
        )
        // The credential's atmFormatType is passed to startTrustRequest as a separate argument
        // alongside the credential itself.
        val credential = CredentialUtils.buildCredential(accountInfo)

        // Only one of the two lambdas below carries the flow on: success builds the payment, and
        // fail ends it with code 103 and the error code and message from the credential manager.
        transactionHandler.credentialManager.startTrustRequest(
            "pay",
            credential,
            credential.atmFormatType,
            accountInfo.vpa.orEmpty(),
            vpa = payeeVpa,
            payInfo = payeeInfo,
            txnNo = npciTxnId,
            success = { credentials ->
                val payeeType = PayeeType(
                    mcc = mcc,
                    name = payeeName,
                    merchantName = payeeName,
                    virtualAddress = payeeVpa
                )
                val payerType = PayerType(
                    accountId = accountInfo.accountId,
                    accountNo = accountInfo.accountNumber,
                    payerBankName = accountInfo.bankName ?: "",
                    virtualAddress = accountInfo.vpa.orEmpty(),
                    payerBankCode = accountInfo.bankCode,
                    name = accountInfo.accountName,
                    isMerchant = false,
                    accountType = accountInfo.accountType
                )
                val merchantDetails = MerchantDetails(merchantId = merchantId)

                val logs = JSONObject()
                    .apply {
                        // The VPAs and the payer account number are masked to their last five
                        // characters, but the amount is logged as it is.
                        put("amount", amount)
                        // The account info is nested as a JSON string, not as a JSON object,
                        // inside the log entry.
                        put("accountInfo", accountInfo.getJSONObject(true, true).toString())
                        put("payeeVpa", payeeVpa.maskAllButLast5())
                        put("payerVpa", accountInfo.vpa.maskAllButLast5())
                        put("payerAccNo", accountInfo.accountNumber.maskAllButLast5())
                        // The logged NPCI id is the locally generated one, not the host's txnId.
                        put("npciTxnId", npciTxnId)
                      }

                transactionHandler.logRequest(eventName, logs.toString(), txnId, amount.toDoubleOrNull())

                transactionHandler.transactionRepository.makePayment(
                    amount = formattedAmount,
                    credential = credentials[0],
                    merchantDetails = merchantDetails,
                    payeeType = payeeType,
                    payerType = payerType,
                    transactionNote = note,
                    txnId = txnId,
                    initMode = initMode,
                    purpose = purpose,
                    refUrl = refUrl,
                    npciTxnId = npciTxnId,
                    referenceId = transactionHandler.sessionId,
                    apiCallback = MakePaymentCallback(transactionHandler,accountInfo, payeeVpa, eventName, callback, txnId,amount,apiFailureCallback, retryCount,formattedAmount, payeeName, note, mcc, merchantId, initMode, purpose,refUrl, payeeAccountNo)
                )
            },
            fail = { errCode, errorMessage ->
                transactionHandler.sendErrorResponse(
                    103,
                    failureCode = errCode,
                    failureMessage = errorMessage,
                    eventName = eventName,
                    callback = callback,
                    transactionId = txnId,
                    requestAmount = amount.toDoubleOrNull()
                )
            },
            isRecurring = isRecurring,
            requestCode = 103
        )
    }
}

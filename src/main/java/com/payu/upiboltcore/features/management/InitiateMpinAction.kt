package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.utils.ParamValidator
import com.payu.upiboltcore.utils.Utils
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

/**
 * Initiates MPIN flow for a card number and expiry combination.
 *
 * @param callBack caller callback
 * @param controller management controller
 * @param accountInfo account to use
 * @param cardNumber card number
 * @param expiry card expiry
 */
internal class InitiateMpinAction(
    private val callBack: PayUUPIBoltCallBack,
    private val controller: UpiManagementController,
    private val accountInfo: AccountInfo,
    private val cardNumber: String,
    private val expiry: String
) : (String) -> Unit {
    override fun invoke(eventName: String) = initiateMpin(eventName)

    fun initiateMpin(eventName: String) {
        // A non-empty result names the missing card number or expiry. The flow stops with code 102
        // before any transaction id is generated. An expiry without "/" or with a one-digit year
        // cannot be cut to MMYY below and counts as missing.
        val missingParam = ParamValidator.validate(cardNumber, expiry.takeIf { it.substringAfter("/", "").length >= 2 })
        if (missingParam.isNotEmpty()) {
            controller.sendErrorResponse(
                102,
                1,
                "Mandatory param missing $missingParam",
                eventName,
                callBack
            )
            return
        }
        val payerType = PayerType(
            accountId = accountInfo.accountId,
            accountNo = accountInfo.accountNumber,
            payerBankName = accountInfo.bankName.orEmpty(),
            virtualAddress = accountInfo.vpa.orEmpty(),
        )

        // One NPCI transaction id is generated per attempt. It is shared by the log, the request
        // and the callback, so they stay correlated.
        val npciTxnId = Utils.generateUUID()
        // Expects "MM/YY" or "MM/YYYY". The year is cut to its last two digits, so "08/2027" and
        // "08/27" both become "0827".
        val expMMYY = expiry.split("/")
        val mm = expMMYY[0]
        val yy = expMMYY[1].substring(expMMYY[1].length - 2, expMMYY[1].length)
        // This shadows the constructor expiry. Both the repository and the callback get the
        // compact MMYY form.
        val expiry = "$mm$yy"

        val initiate = eventName + "_initiateMpin"
        // The VPA and card number are masked to their last 5 characters before logging. The
        // account number is logged as is.
        val log: String = JSONObject().apply {
            put("accountNo", accountInfo.accountNumber)
            put("vpa", maskAllButLast5(accountInfo.vpa))
            put("cardNo", maskAllButLast5(cardNumber))
            put("npciTxnId", npciTxnId)
        }.toString()
        controller.logRequest(
            eventName = initiate,
            eventData = log,
        )

        controller.managementRepository.initiateMPin(
            accountInfo = accountInfo,
            payerType = payerType,
            cardNo = cardNumber,
            expiry = expiry,
            npciTxnId = npciTxnId,
            externalTxnId = controller.txnId,
            apiCallback = InitiateMPinCallback(
                controller,
                eventName,
                accountInfo,
                expiry,
                cardNumber,
                callBack,
                npciTxnId
            )
        )
    }
}

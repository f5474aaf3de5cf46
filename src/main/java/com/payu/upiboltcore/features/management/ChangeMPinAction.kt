package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

/**
 * Changes the MPIN of an account using the captured credentials.
 *
 * @param controller management controller
 * @param eventName parent event name
 * @param accountInfo target account
 * @param payerType payer type
 * @param npciTxnId NPCI transaction reference
 * @param callBack caller callback
 */
internal class ChangeMPinAction(
    private val controller: UpiManagementController,
    private val eventName: String,
    private val accountInfo: AccountInfo,
    private val payerType: PayerType,
    private val npciTxnId: String,
    private val callBack: PayUUPIBoltCallBack
) : (List<Credential>) -> Unit {
    /**
     * Runs once the credentials are captured. They go straight to the API and are kept out of the
     * log.
     */
    override fun invoke(credentials: List<Credential>) {
        // The VPA is masked to its last 5 characters. The NPCI id ties this log to the change
        // request.
        val log: String = JSONObject().apply {
            put("accountNo", accountInfo.accountNumber)
            put("vpa", maskAllButLast5(accountInfo.vpa))
            put("npciTxnId", npciTxnId)
        }.toString()
        controller.logRequest(
            eventName = eventName,
            eventData = log,
        )

        controller.managementRepository.changeMPin(
            accountId = accountInfo.accountId,
            credentials = credentials,
            payerType = payerType,
            vpa = accountInfo.vpa.orEmpty(),
            npciTxnId = npciTxnId,
            transactionId = controller.txnId,
            apiCallback = ChangeMPinCallback(callBack, controller, eventName)
        )
    }
}

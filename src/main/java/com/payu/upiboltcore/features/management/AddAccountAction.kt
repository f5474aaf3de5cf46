package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.UserInfo

/**
 * Add account implementation used by account management flow.
 *
 * @param accountInfo account to add
 * @param controller management controller
 * @param callBack caller callback
 */
internal class AddAccountAction(
    private val accountInfo: AccountInfo,
    private val controller: UpiManagementController,
    private val callBack: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        // The first cached VPA is used. The VPA is null when the cache is absent or empty.
        val vpa = PluginSession.accountVpas?.values?.firstOrNull()
        // Added accounts are never marked default here, and the account type is always "F".
        val userInfo = UserInfo(
            accountId = accountInfo.accountId,
            defaultVPAStatus = false,
            virtualAddress = vpa,
            accountType = "F"
        )

        // The account JSON is logged before the request so the attempt is recorded even if the
        // call fails.
        val log: String = accountInfo.getJSONObject(true, true).toString()
        controller.logRequest(
            eventName = eventName,
            eventData = log,
        )

        // The callback receives the same VPA and account objects so the success path can work
        // with exactly what was sent.
        controller.managementRepository.addAccount(
            userInfo = userInfo,
            transactionId = controller.txnId,
            apiCallback = AddAccountCallback(
                callback = callBack,
                controller = controller,
                accountInfo = accountInfo,
                vpa = vpa,
                eventName = eventName,
            )
        )
    }
}

package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.RemoveAccountRequest
import com.payu.upiboltcore.models.UserInfo
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector

/**
 * Sends a remove-account request; the result is delivered through a [RemoveAccountCallback].
 * Nothing is sent while no device info is available; the callback then gets code 1.
 *
 * @property account     bank account to remove
 * @property controller  controller instance for event reporting.
 * @property callBack    consumer callback for the result
 */
internal class RemoveAccountAction(
    private val account: AccountInfo,
    private val controller: UpiManagementController,
    private val callBack: PayUUPIBoltCallBack
) : (String) -> Unit {

    override fun invoke(eventName: String) {
        // The user info is built from the account being removed, with its vpa as the virtual
        // address.
        val userInfo = UserInfo(
            account.accountId, false,
            virtualAddress = account.vpa
        )
        // The event is reported before the device-info check, so an event can be logged even when
        // no request is sent.
        controller.logRequest(eventName, account.getJSONObject(true, true).toString())

        // The task response gets the repository so it can post results back through it.
        val service = controller.managementRepository
        val accounts = listOf(account)
        val txnId = controller.txnId

        // The remove callback is built before the device-info check, so a missing device and a
        // network error both reach the consumer by the same path.
        val removeCallback = RemoveAccountCallback(callBack, controller, eventName)
        val taskResponse = RemoveAccountTaskResponse(service, removeCallback)

        // Missing device info is reported with code 1 and no request is sent, even though the
        // request event above was already logged.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: run {
            ApiResponseHelper.postError(removeCallback, 1, "Request body missing")
            return
        }
        // The request type is "RA" and the list always holds exactly one account. The transaction
        // ID comes from the controller.
        val networkData = NetworkRequestFactory.buildNetworkData(RequestHeaders.buildHeaders(),
            RemoveAccountRequest(
                deviceInfo, userInfo,
                "RA",
                accounts, txnId
            ).getJSONObject().toString(),
                ApiUrls.removeAccountUrl
        )
        // The result is delivered asynchronously through the task response, then the remove
        // callback, then the consumer callback.
        HttpRequestExecutor().execute("Post", networkData, taskResponse)
    }
}

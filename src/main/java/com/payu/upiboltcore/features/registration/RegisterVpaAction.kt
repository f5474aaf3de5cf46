/*
 * Registers a VPA for one account when invoked with an event name. It first rejects a VPA that
 * fails parameter validation, then logs a reduced request and calls the repository's registerVpa
 * with a RegisterVpaCallback tied to the same event.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.UserInfo
import com.payu.upiboltcore.utils.ParamValidator
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

internal class RegisterVpaAction(
    private val vpa: String,
    private val registrationHandler: UpiRegistrationHandler,
    private val callback: PayUUPIBoltCallBack,
    private val accountInfo: AccountInfo
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        val missingParams = ParamValidator.getMissingParams(vpa)
        // On a missing parameter the error goes out with response code 117, and no request is
        // logged or sent.
        if (missingParams.isNotEmpty()) {
            registrationHandler.sendErrorResponse(117, 1, "Mandatory param missing $missingParams", eventName, callback)
            return
        }

        // The account goes by its id and number; the host's email rides in the registration
        // request itself.
        val userInfo = UserInfo(
            accountId = accountInfo.accountId,
            accountNo = accountInfo.accountNumber,
            virtualAddress = vpa
        )

        // This JSON is used only for logging: it leaves out the account id, passes the VPA through
        // maskAllButLast5, and logs the account number as is.
        val requestJson = JSONObject().apply {
            put("accountNo", accountInfo.accountNumber)
            put("vpa", vpa.maskAllButLast5())
        }.toString()

        registrationHandler.logRequest(eventName, requestJson)

        registrationHandler.registrationRepository.registerVpa(
            userInfo,
            registrationHandler.sessionId,
            RegisterVpaCallback(registrationHandler, eventName, callback)
        )
    }
}

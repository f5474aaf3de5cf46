/*
 * Action of the account-list call. It logs the five filters as a JSON request, then asks the
 * repository for the accounts using the same filters and the session id. Success reports the
 * account list under 113, with its count in the message. An API error, including the
 * missing-device-info code 1, is forwarded under 113.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.AccountListResponse
import org.json.JSONObject

/**
 * Fetches the accounts that the registered mobile number holds at a bank, and reports them under
 * 113. The filters are passed through as given, null included.
 */
internal class RequestAccountListLambda(
    private val handler: UpiRegistrationHandler,
    private val bankCode: String?,
    private val requestType: String?,
    private val iin: String?,
    private val bankId: String?,
    private val accountType: String?,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        // org.json drops a key whose value is put as null, so the logged JSON omits unset filters.
        // The request itself still receives them. For example, a bank code with requestType
        // "MOBILE" and the other three filters null logs only bankCode and requestType.
        val requestJson = JSONObject().apply {
            put("bankCode", bankCode)
            put("requestType", requestType)
            put("iin", iin)
            put("bankId", bankId)
            put("accountType", accountType)
        }.toString()
        handler.logRequest(eventName, requestJson)
        handler.registrationRepository.getAccountsList(
            bankCode, requestType, iin, bankId, accountType, handler.sessionId,
            object : ApiBaseCallback {
                override fun onApiSuccess(response: Any) {
                    // For example, two accounts give the message "Accounts list count - 2" and a
                    // 2-item result.
                    val accounts = (response as AccountListResponse).result.accountList
                    handler.sendSuccessResponse(113, "Accounts list count - ${accounts.size}", eventName, callback, accounts)
                }

                override fun onApiError(errorCode: Int, errorMessage: String) {
                    handler.sendErrorResponse(113, errorCode, errorMessage, eventName, callback)
                }
            }
        )
    }
}

/*
 * Action of the bank-list call. It logs the request with empty data, then asks the registration
 * repository for the master bank list with the session id. It converts each entry through
 * Bank.getBankData and reports the list under 105, with its size in the message. An API error is
 * forwarded under 105 with its code and message.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.models.Bank
import com.payu.upiboltcore.models.BanksListResponse

/**
 * Fetches the master list of banks and reports it under 105, each bank as a PayUBankData.
 */
internal class GetBankListLambda(
    private val handler: UpiRegistrationHandler,
    private val callback: PayUUPIBoltCallBack
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        handler.logRequest(eventName, "")
        handler.registrationRepository.getBankList(handler.sessionId, object : ApiBaseCallback {
            override fun onApiSuccess(response: Any) {
                // For example, a master list of 3 banks gives the message "Bank list count - 3"
                // and a 3-item result.
                val banks = (response as BanksListResponse).result.bankMasterList.map { Bank.getBankData(it) }
                handler.sendSuccessResponse(105, "Bank list count - ${banks.size}", eventName, callback, banks)
            }

            override fun onApiError(errorCode: Int, errorMessage: String) {
                handler.sendErrorResponse(105, errorCode, errorMessage, eventName, callback)
            }
        })
    }
}

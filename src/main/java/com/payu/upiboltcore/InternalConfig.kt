/*
 * Holds shared mutable state in a single internal object: the current activity, client and
 * transaction ids, and slots for device-registration, key-list, account and bank results.
 */
package com.payu.upiboltcore

import androidx.appcompat.app.AppCompatActivity

import com.payu.upiboltcore.models.AccountListResponseResult
import com.payu.upiboltcore.models.Bank
import com.payu.upiboltcore.models.DeviceRegistrationStatus
import com.payu.upiboltcore.models.ListKeysResponse

internal object InternalConfig {
    var activity: AppCompatActivity? = null
    var clientId: String? = null
    var txnId: String? = null
    var deviceRegistrationStatus: DeviceRegistrationStatus? = null
    var listKeysResponse: ListKeysResponse? = null
    var accountsListResponse: AccountListResponseResult? = null
    var banksList : List<Bank>? = null
    /**
     * Fixed read-only list; unlike the other fields, it can never be reassigned.
     */
    val issuingBanks : List<String> = listOf("hdfc")

}

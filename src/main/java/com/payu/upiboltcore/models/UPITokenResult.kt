/*
 * Token and transaction id from a token response; either may be null.
 */
package com.payu.upiboltcore.models

data class UPITokenResult(
    val token: String?,
    val txnId: String?
)

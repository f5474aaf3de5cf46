/*
 * Stand-in for the response models of the maker's shared models SDK (com.payu.commonmodelssdk),
 * which no registry serves. Written from what this library builds.
 */
package com.payu.commonmodelssdk.model.response

/**
 * What the host's callback receives: the request code of the public call, 0 or an error code,
 * a message, and the call's result.
 */
data class PayUUPIBoltResponse(
    val requestType: Int,
    val code: Int,
    val message: String? = null,
    val result: Any? = null
)

/** A bank as the host sees it in the bank list. */
data class PayUBankData(
    val bankName: String?,
    val iin: String?,
    val ifsc: String?,
    val logoUrl: String?,
    val bankCode: String?,
    val bankId: String?
)

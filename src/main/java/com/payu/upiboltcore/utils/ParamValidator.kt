package com.payu.upiboltcore.utils

/**
 * Checks the mandatory parameters of the public calls. Each check returns the names of the
 * missing (null or empty) ones joined by ", ", or "" when all are present.
 */
internal object ParamValidator {

    fun getMissingParams(vpa: String?) = missing("vpa" to vpa)

    fun validate(cardNumber: String?, expiry: String?) = missing("cardNo" to cardNumber, "expiry" to expiry)

    fun validateTxnAndQuery(txnId: String?, query: String?) = missing("txnId" to txnId, "query" to query)

    fun validateDateRange(startDate: String?, endDate: String?) =
        missing("startDate" to startDate, "endDate" to endDate)

    fun validateTxnId(txnId: String?) = missing("txnId" to txnId)

    fun validateUpiTxnRefNo(upiTxnRefNo: String?) = missing("upiTxnRefNo" to upiTxnRefNo)

    fun validateParams(
        amount: String?, payeeName: String?, payeeVpa: String?, txnId: String?, initMode: String?, purpose: String?
    ) = missing(
        "amount" to amount, "payeeName" to payeeName, "payeeVpa" to payeeVpa, "txnId" to txnId,
        "initMode" to initMode, "purpose" to purpose
    )

    /**
     * Names keep the argument order, e.g. a missing amount and txnId give "amount, txnId".
     * Whitespace-only values count as present.
     */
    private fun missing(vararg params: Pair<String, String?>) =
        params.filter { it.second.isNullOrEmpty() }.joinToString(", ") { it.first }
}

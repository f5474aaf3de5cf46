package com.payu.upiboltcore.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Turns a public-API date, "dd/MM/yyyy" as the history rows show theirs (e.g. "05/03/2025"), into
 * the server's "yyyy-MM-dd" ("2025-03-05"); text in any other form is returned unchanged.
 */
fun String.convertDateFormat(): String = try {
    // Strict parsing rejects impossible dates such as "31/02/2025", which are then returned
    // unchanged.
    val publicFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US).apply { isLenient = false }
    // Formatters are created on each call; SimpleDateFormat instances cannot be shared between
    // threads.
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(publicFormat.parse(this)!!)
} catch (e: ParseException) {
    this
}

/** Two-decimal text of a numeric amount, e.g. "10" becomes "10.00"; null when it is not a number. */
fun String.formatAmount(): String? =
    toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.let(BigDecimal::toPlainString)

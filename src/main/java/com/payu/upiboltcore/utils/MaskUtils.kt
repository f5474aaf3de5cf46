@file:JvmName("MaskUtils")

package com.payu.upiboltcore.utils

/**
 * Masks every character except the last five with 'X', e.g. "9876543210" becomes "XXXXX43210";
 * a value of five characters or fewer is returned as it is, and null stays null.
 */
@JvmName("maskValue")
fun String?.maskAllButLast5(): String? =
    this?.let { "X".repeat((it.length - 5).coerceAtLeast(0)) + it.takeLast(5) }

/** The same mask in call form, for values that may be null. */
fun maskAllButLast5(value: String?): String? = value.maskAllButLast5()

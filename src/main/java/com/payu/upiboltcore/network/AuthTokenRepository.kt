/*
 * Holds one process-wide, mutable auth token, null until something assigns it.
 */
package com.payu.upiboltcore.network

internal object AuthTokenRepository {
     var authToken: String? = null
}

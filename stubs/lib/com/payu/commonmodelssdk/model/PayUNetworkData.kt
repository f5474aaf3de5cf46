/*
 * Stand-in for PayUNetworkData of the maker's shared models SDK (com.payu.commonmodelssdk),
 * which no registry serves: the parts of one HTTP request that the library's executors read.
 */
package com.payu.commonmodelssdk.model

data class PayUNetworkData(
    val url: String,
    val postRequest: String? = null,
    val getRequest: HashMap<String, Any?>? = null,
    val headerMap: HashMap<String, String>? = null,
    val contentType: String = "application/json"
)

/*
 * Stand-in for the response-type constants of the maker's shared models SDK
 * (com.payu.commonmodelssdk), which no registry serves: each request code of the public API with
 * its event name.
 */
package com.payu.commonmodelssdk.constants

val payuResponseTypeMap: Map<Int, String> = mapOf(
    101 to "initSDK",
    102 to "setMpin",
    103 to "makePayment",
    104 to "checkBalance",
    105 to "getBankList",
    106 to "changeMpin",
    107 to "checkDeviceStatus",
    108 to "smsVerification",
    109 to "getTransactionHistoryList",
    110 to "raiseDispute",
    111 to "getDisputeList",
    112 to "deregisterVpa",
    113 to "getAccountsList",
    116 to "getProfile",
    117 to "registerVPA",
    118 to "removeAccount",
    131 to "getDisputeTypeList",
    132 to "addAccount",
    133 to "checkDisputeStatus",
    134 to "validateOtp"
)

/*
 * Builds the JSON body for registering a virtual address from the request fields, nesting the
 * device and user objects through their own getJSONObject methods.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class RegisterVPARequest(
    val customerEmail: String? = null,
    val deviceInfo: DeviceInfo,
    val rvh: String? = null,
    val userInfo: UserInfo,
    val virtualAddress: String? = null,
    val pspRespRefNo: String? = null,
    val referenceId: String? = null
) {
    fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        // org.json removes the key when put gets a null value, so each optional field left at its
        // null default is left out of the output instead of being sent as null.
        jsonObject.put(CUSTOMER_EMAIL, customerEmail)
        jsonObject.put(DEVICE_INFO, deviceInfo.getJSONObject())
        jsonObject.put(RVH, rvh)
        jsonObject.put(USER_INFO, userInfo.getJSONObject())
        jsonObject.put(VPA, virtualAddress)
        jsonObject.put(PSP_RESP_REF_NUM, pspRespRefNo)
        jsonObject.put(REFERENCE_ID, referenceId)

        return jsonObject
    }

    companion object {
        const val CUSTOMER_EMAIL: String = "customerEmail"
        const val DEVICE_INFO: String = "deviceInfo"
        const val RVH: String = "rvh"
        const val USER_INFO: String = "userInfo"
        const val VPA: String = "virtualAddress"
        const val PSP_RESP_REF_NUM: String = "pspRespRefNo"
        const val REFERENCE_ID: String = "referenceId"

    }


}

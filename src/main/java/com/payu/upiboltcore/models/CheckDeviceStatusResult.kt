/*
 * Holds a device-status response and converts it to and from org.json objects.
 * getCheckDeviceStatusResultFromJSON reads each key with opt getters and hands the nested
 * deviceInfo and userInfo objects to the DeviceInfo and UserInfo parsers. getJSONObject writes the
 * fields back under the same companion constants and nests those two objects through their own
 * getJSONObject. Both directions share the key constants, so renaming one changes the wire name
 * for reading and writing alike.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

/**
 * The eight String fields have no default and must be passed on construction; every other field
 * defaults to null.
 */
data class CheckDeviceStatusResult(
    val deviceBindTimeSec: Int? = null,
    val deviceInfo: DeviceInfo? = null,
    val deviceStatus: String,
    val flowSimId: String? = null,
    val isPreRegUser: Boolean? = null,
    val isUserReg: Boolean? = null,
    val npciTokenRefreshFlag: String? = null,
    val preRegId: Int? = null,
    val sessionFlag: Int? = null,
    val simStatus: String,
    val smsGateWayContent: String,
    val smsGateWayKey: String,
    val smsGateWayNo: String,
    val smsStatus: String,
    val status: String,
    val statusDesc: String,
    val userInfo: UserInfo? = null,
) {
    /**
     * A nullable field is written only when it is non-null, so the key is left out rather than set
     * to JSON null. The eight String fields are always written.
     */
    fun getJSONObject(): JSONObject {
        return JSONObject().apply {
            deviceBindTimeSec?.let { put(DEVICE_BINDING_TIME_SEC, it) }
            deviceInfo?.let { put(DEVICE_INFO, it.getJSONObject()) }
            put(DEVICE_STATUS, deviceStatus)
            flowSimId?.let { put(FLOW_SIM_ID, it) }
            isPreRegUser?.let { put(IS_PRE_REG_USER, it) }
            isUserReg?.let { put(IS_USER_REG, it) }
            npciTokenRefreshFlag?.let { put(NPCI_TOKEN_REFRESH_FLAG, it) }
            preRegId?.let { put(PRE_REG_ID, it) }
            sessionFlag?.let { put(SESSION_FLAG, it) }
            put(SIM_STATUS, simStatus)
            put(SMS_GATEWAY_CONTENT, smsGateWayContent)
            put(SMS_GATEWAY_KEY, smsGateWayKey)
            put(SMS_GATEWAY_NO, smsGateWayNo)
            put(SMS_STATUS, smsStatus)
            put(STATUS, status)
            put(STATUS_DESC, statusDesc)
            userInfo?.let { put(USER_INFO, it.getJSONObject()) }
        }
    }

    /**
     * These key names are used by both the parser and getJSONObject, which keeps the two
     * directions in step.
     */
    companion object {
        const val DEVICE_BINDING_TIME_SEC = "deviceBindTimeSec"
        const val DEVICE_INFO = "deviceInfo"
        const val DEVICE_STATUS = "deviceStatus"
        const val FLOW_SIM_ID = "flowSimId"
        const val IS_PRE_REG_USER = "isPreRegUser"
        const val IS_USER_REG = "isUserReg"
        const val NPCI_TOKEN_REFRESH_FLAG = "npciTokenRefreshFlag"
        const val PRE_REG_ID = "preRegId"
        const val SESSION_FLAG = "sessionFlag"
        const val SIM_STATUS = "simStatus"
        const val SMS_GATEWAY_CONTENT = "smsGateWayContent"
        const val SMS_GATEWAY_KEY = "smsGateWayKey"
        const val SMS_GATEWAY_NO = "smsGateWayNo"
        const val SMS_STATUS = "smsStatus"
        const val STATUS = "status"
        const val STATUS_DESC = "statusDesc"
        const val USER_INFO = "userInfo"
        /**
         * Missing keys do not make this throw: optInt gives 0, optBoolean gives false and
         * optString gives an empty string. After parsing, only deviceInfo and userInfo can still
         * be null.
         */
        fun getCheckDeviceStatusResultFromJSON(json: JSONObject): CheckDeviceStatusResult {
            // For example, input without preRegId yields preRegId = 0. getJSONObject then writes
            // "preRegId": 0 instead of leaving the key out.
            return CheckDeviceStatusResult(
                deviceInfo = json.optJSONObject(DEVICE_INFO)?.let { DeviceInfo.getDeviceInfoFromJSON(it) },
                userInfo = json.optJSONObject(USER_INFO)?.let { UserInfo.getUserInfoFromJSON(it) },
                deviceBindTimeSec = json.optInt(DEVICE_BINDING_TIME_SEC),
                deviceStatus = json.optString(DEVICE_STATUS),
                flowSimId = json.optString(FLOW_SIM_ID),
                isPreRegUser = json.optBoolean(IS_PRE_REG_USER),
                isUserReg = json.optBoolean(IS_USER_REG),
                npciTokenRefreshFlag = json.optString(NPCI_TOKEN_REFRESH_FLAG),
                preRegId = json.optInt(PRE_REG_ID),
                sessionFlag = json.optInt(SESSION_FLAG),
                simStatus = json.optString(SIM_STATUS),
                smsGateWayContent = json.optString(SMS_GATEWAY_CONTENT),
                smsGateWayKey = json.optString(SMS_GATEWAY_KEY),
                smsGateWayNo = json.optString(SMS_GATEWAY_NO),
                smsStatus = json.optString(SMS_STATUS),
                status = json.optString(STATUS),
                statusDesc = json.optString(STATUS_DESC),
            )
        }
    }
}

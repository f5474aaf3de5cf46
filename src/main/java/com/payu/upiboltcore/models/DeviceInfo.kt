/*
 * Carries device and app details as one value object and converts it to and from a flat
 * JSONObject. Both directions use the same companion key constants, so a key must be renamed only
 * there to keep getJSONObject and getDeviceInfoFromJSON in step. Serialization can mask the mobile
 * number. Parsing reads every field as a string and does not restore nulls.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

data class DeviceInfo(
    val androidId: String,
    val appGenId: String,
    val appName: String,
    val appVersionCode: String,
    val capability: String,
    val deviceId: String,
    val deviceType: String,
    val geoCode: String,
    val ip: String? = null,
    var location: String,
    var mobileNo: String,
    val os: String,
    val relayButton: String?=null,
    val selectedSimSlot: String? = null,
    val simId: String?=null,
    val manufacturer: String? = null,
    val model: String? = null,
    val osVersion: String? =null
) {

        /**
         * Writes all eighteen fields under their key constants. With maskPi true, only mobileNo
         * changes, passing through maskAllButLast5; every other value is written exactly as held.
         */
        fun getJSONObject(maskPi: Boolean = false): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(ANDROID_ID, androidId)
            jsonObject.put(APP_GEN_ID, appGenId)
            jsonObject.put(APP_NAME, appName)
            jsonObject.put(APP_VERSION_CODE, appVersionCode)
            jsonObject.put(CAPABILITY, capability)
            jsonObject.put(DEVICE_ID, deviceId)
            jsonObject.put(DEVICE_TYPE, deviceType)
            jsonObject.put(GEO_CODE, geoCode)
            // Putting a null value removes the key, so a null ip leaves that key out rather than
            // writing a JSON null. The same holds for the other nullable fields below.
            jsonObject.put(IP, ip)
            jsonObject.put(LOCATION, location)
            // Masked output is one-way: parsing it back with getDeviceInfoFromJSON gives the
            // masked string as mobileNo, not the original number.
            jsonObject.put(MOBILE_NO, if (maskPi) mobileNo.maskAllButLast5() else mobileNo)
            jsonObject.put(OS, os)
            jsonObject.put(RELAY_BUTTON, relayButton)
            jsonObject.put(SELECTED_SIM_SLOT, selectedSimSlot)
            jsonObject.put(SIM_ID, simId)
            jsonObject.put(MANUFACTURER, manufacturer)
            jsonObject.put(MODEL, model)
            jsonObject.put(OS_VERSION, osVersion)
            return jsonObject
        }

        companion object {
            const val ANDROID_ID = "androidId"
            const val APP_GEN_ID = "appGenId"
            const val APP_NAME = "appName"
            const val APP_VERSION_CODE = "appVersionCode"
            const val CAPABILITY = "capability"
            const val DEVICE_ID = "deviceId"
            const val DEVICE_TYPE = "deviceType"
            const val GEO_CODE = "geoCode"
            const val IP = "ip"
            const val LOCATION = "location"
            const val MOBILE_NO = "mobileNo"
            const val OS = "os"
            const val RELAY_BUTTON = "relayButton"
            const val SELECTED_SIM_SLOT = "selectedSimSlot"
            const val SIM_ID = "simId"
            const val MANUFACTURER = "manufacturer"
            const val MODEL = "model"
            const val OS_VERSION = "osVersion"

            /**
             * Reads every key with optString, so absent keys give empty strings instead of
             * exceptions. The nullable fields therefore come back non-null: a DeviceInfo with ip =
             * null serializes without an ip key and parses back with ip as an empty string.
             */
            fun getDeviceInfoFromJSON(json: JSONObject): DeviceInfo {
                val androidId = json.optString(ANDROID_ID)
                val appGenId = json.optString(APP_GEN_ID)
                val appName = json.optString(APP_NAME)
                val appVersionCode = json.optString(APP_VERSION_CODE)
                val capability = json.optString(CAPABILITY)
                val deviceId = json.optString(DEVICE_ID)
                val deviceType = json.optString(DEVICE_TYPE)
                val geoCode = json.optString(GEO_CODE)
                val ip = json.optString(IP)
                val location = json.optString(LOCATION)
                val mobileNo = json.optString(MOBILE_NO)
                val os = json.optString(OS)
                val relayButton = json.optString(RELAY_BUTTON)
                val selectedSimSlot = json.optString(SELECTED_SIM_SLOT)
                val simId = json.optString(SIM_ID)
                val manufacturer = json.optString(MANUFACTURER)
                val model = json.optString(MODEL)
                val osVersion = json.optString(OS_VERSION)

                // Arguments are positional and must follow the constructor's parameter order.
                // Nearly all are Strings, so swapping two of them would still compile and silently
                // mix up fields.
                return DeviceInfo(
                    androidId,
                    appGenId,
                    appName,
                    appVersionCode,
                    capability,
                    deviceId,
                    deviceType,
                    geoCode,
                    ip,
                    location,
                    mobileNo,
                    os,
                    relayButton,
                    selectedSimSlot,
                    simId,
                    manufacturer,
                    model,
                    osVersion
                )
            }
        }
}

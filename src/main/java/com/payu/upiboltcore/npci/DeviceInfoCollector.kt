/*
 * Builds the one shared DeviceInfo that requests carry, from the stored device id, an
 * app-generated id and the session's init params. collectDeviceInfo needs PluginSession.initParams
 * to be set first. If any required input is missing it returns early and leaves deviceInfo as it
 * was, so it stays null until a call succeeds.
 */
package com.payu.upiboltcore.npci

import android.content.Context
import android.os.Build
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.DeviceInfo
import com.payu.upiboltcore.utils.Utils
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

/**
 * Collects the device info that requests carry, from the init params and the ids kept in
 * preferences.
 */
internal object DeviceInfoCollector {

    /**
     * Written only by a successful collectDeviceInfo call; a later call with missing inputs keeps
     * the earlier value.
     */
    var deviceInfo: DeviceInfo? = null
    /** The server-generated app id, once re-verification gave one. */
    var appGenId: String? = null

    fun collectDeviceInfo(context: Context) {
        // Returns the id kept under sp_deviceId, or creates, saves and returns a new dashless UUID
        // on first use.
        val deviceId: String = Utils.getDeviceId(context)
        // The local name hides the field: an appGenId already held in memory wins, and otherwise
        // the one kept in preferences is used, or a new one is created and saved.
        val appGenId: String = appGenId ?: Utils.getAppGenId(context)
        val initParams = PluginSession.initParams
        val appId = initParams?.appId
        val mobileNumber = initParams?.getPhone()
        val subscriptionId = initParams?.subscriptionId

        // appId and the mobile number must be non-null and non-empty, but subscriptionId is only
        // checked for null.
        if (deviceId.isEmpty() || appId.isNullOrEmpty() || mobileNumber.isNullOrEmpty() || subscriptionId == null) {
            return
        }

        // appId is passed as appName and mobileNumber as mobileNo; androidId, capability and
        // deviceId all take the same deviceId.
        deviceInfo = DeviceInfo(
            androidId = deviceId,
            appGenId = appGenId,
            appName = appId,
            appVersionCode = "10",
            capability = deviceId,
            deviceId = deviceId,
            deviceType = "MOB",
            geoCode = "0.0 ,0.0",
            ip = "127.0.0.1",
            location = "Bangalore",
            mobileNo = mobileNumber,
            os = "Android ${Build.VERSION.RELEASE}",
            relayButton = "",
            selectedSimSlot = subscriptionId
        )
    }

    private fun getIPAddress(): String? {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        addr.hostAddress?.let { sAddr ->
                            val isIPv4 = sAddr.indexOf(':') < 0

                            if (isIPv4) return sAddr
                            else {
                                val delim = sAddr.indexOf('%') // drop ip6 zone suffix
                                return if (delim < 0) sAddr.uppercase(
                                    Locale.getDefault()
                                )
                                else sAddr.substring(0, delim).uppercase(Locale.getDefault())
                            }
                        }
                    }
                }
            }
        } catch (_: Exception) {
        } // eat exceptions
        return null
    }
}

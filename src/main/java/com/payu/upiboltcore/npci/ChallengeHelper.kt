package com.payu.upiboltcore.npci

import org.npci.upi.security.services.CLServices

object ChallengeHelper {
    /**
     * Uses the current device info, which may differ from the snapshot the controller read, and passes
     * null when it is absent.
     */
    fun getChallenge(clServices: CLServices): String {
        return clServices.getChallenge(
            "initial",
            DeviceInfoCollector.deviceInfo?.deviceId
        )
    }
}

package com.payu.upiboltcore.utils

import android.content.Context
import android.provider.Settings

/**
 * A missing setting reads as 0, so it counts as off.
 */
internal object AirplaneModeChecker {

    /** True while airplane mode is on, when no SMS can be sent. */
    fun isAirplaneModeOn(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
}

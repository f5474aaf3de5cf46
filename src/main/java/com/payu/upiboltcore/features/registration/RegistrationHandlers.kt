package com.payu.upiboltcore.features.registration

import com.payu.upiboltcore.models.CheckDeviceStatusResult

/** Told the device-status result once device binding succeeds; null when none is at hand. */
typealias DeviceStatusResultHandler = (CheckDeviceStatusResult?) -> Unit

/** Told the error code and message when device binding fails. */
typealias RegistrationErrorHandler = (Int, String) -> Unit

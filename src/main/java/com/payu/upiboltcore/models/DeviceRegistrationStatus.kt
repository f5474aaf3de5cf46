/*
 * Holds a device's registration state, with optional SMS fields that default to null.
 */
package com.payu.upiboltcore.models

import com.payu.upiboltcore.constants.RegistrationState

/**
 * Only smsReceiverNumber is a var, so it can be changed after construction.
 */
data class DeviceRegistrationStatus(val deviceStatus: RegistrationState, var smsReceiverNumber: String? = null, val smsContent: String? = null, val smsEncKey: String? = null)

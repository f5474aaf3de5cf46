/*
 * Lists four device registration states, separating device updates from SIM updates.
 */
package com.payu.upiboltcore.constants

enum class DeviceRegistration {
    NOT_REGISTERED, DEVICE_UPDATED, SIM_UPDATED, REGISTERED
}

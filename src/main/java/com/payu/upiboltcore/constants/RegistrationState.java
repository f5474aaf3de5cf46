/*
 * Whether a device is not registered or registered.
 */
package com.payu.upiboltcore.constants;

public enum RegistrationState {
    NOT_REGISTERED,
    REGISTERED
}

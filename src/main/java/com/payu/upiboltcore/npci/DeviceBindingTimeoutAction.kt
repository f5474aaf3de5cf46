/*
 * Runs when the binding timer ends. If registration already succeeded, it reports it with a null
 * result; otherwise it fails with a timeout.
 */
package com.payu.upiboltcore.npci

class DeviceBindingTimeoutAction(private val manager: SMSVerificationManager) :
    () -> Unit {
    override fun invoke() {
        if (manager.isRegistered) {
            manager.onRegistered(null)
        } else
            manager.fail("Device binding timeout")
    }
}

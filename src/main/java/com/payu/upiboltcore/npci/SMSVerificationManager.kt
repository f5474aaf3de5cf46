/*
 * Runs one SMS device-binding attempt tied to the host activity's lifecycle. Construction checks
 * airplane mode, then registers this object as a lifecycle observer, adds an airplane-mode
 * receiver and sends the SMS. The sent and delivered broadcasts go to two SmsStatusReceiver
 * instances, and a successful send starts a 60 s timeout. The timers, the attempt counter,
 * isRegistered and the three receivers are shared with helper classes through internal members.
 * After registration, each failure path removes the observer, cancels both timers and unregisters
 * the receivers before onError is called; fail and onStop share this through finishVerification.
 */
package com.payu.upiboltcore.npci

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.features.registration.DeviceStatusResultHandler
import com.payu.upiboltcore.features.registration.RegistrationApi
import com.payu.upiboltcore.features.registration.RegistrationErrorHandler
import com.payu.upiboltcore.utils.AirplaneModeChecker

/**
 * Sends the device-binding SMS. Failure is reported through onError when airplane
 * mode is on, the SMS permission is missing, sending throws, or the activity stops. The context
 * must be an AppCompatActivity, because every cleanup path casts it and would otherwise throw.
 */
class SMSVerificationManager(
    internal val context: FragmentActivity,
    internal val registrationApi: RegistrationApi,
    private val receiverMobile: String,
    content: String,
    internal val isPreRegUser: Boolean,
    internal val mobileNumber: String?,
    internal val onRegistered: DeviceStatusResultHandler,
    internal val onError: RegistrationErrorHandler
) : DefaultLifecycleObserver {

    /**
     * Two separate instances, each holding this manager: the first is registered for SMS_SENT and
     * the second for SMS_DELIVERED.
     */
    val smsSentReceiver = SmsStatusReceiver(this)
    val smsDeliveredReceiver = SmsStatusReceiver(this)
    private var smsSent = false

    /**
     * Created only once sendTextMessage returns without throwing, so on earlier failures
     * cancelling it is a no-op.
     */
    internal var timeoutTimer: CountDownHelper? = null
    internal var retryTimer: CountDownHelper? = null
    internal var attempt = 0
    /** Status checks run every 5 s, so 12 of them span the 60 s timeout. */
    internal val maxAttempts = 12
    val TIMEOUT_MINS = 12L
    internal val TAG = "SMSVerificationManager"
    /** Set once the server confirms the binding, so a late timeout reports success. */
    internal var isRegistered = false

    internal val lifecycleObserver = this
    internal val airplaneModeReceiver = AirplaneModeReceiver(this)

    init {
        // When airplane mode is already on, onError gets 108 at once and nothing is registered or
        // sent, so no cleanup is needed.
        if (AirplaneModeChecker.isAirplaneModeOn(context)) {
            val errorCode = 108
            val errorMessage = "Airplane mode in on"
            onError.invoke(errorCode, errorMessage)
        } else {
            (context as AppCompatActivity).lifecycle.addObserver(this)

            // Exported because ACTION_AIRPLANE_MODE_CHANGED is sent by the system, not by this
            // app. The observer is added just before this, so leaving the activity from here on
            // ends the attempt through onStop.
            ContextCompat.registerReceiver(
                context, airplaneModeReceiver,
                IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED),
                ContextCompat.RECEIVER_EXPORTED
            )
            sendSms(context, receiverMobile, content)
        }
    }

    @SuppressLint("WrongConstant")
    private fun sendSms(activity: FragmentActivity, destinationMobile: String, smsMsg: String) {
        // Both send-side failures report code 1, while fail and onStop report 108.
        val errorCode = 1

        if (ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.SEND_SMS,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val sentPI_string = "SMS_SENT"
            val deliveredPI_string = "SMS_DELIVERED"
            // Request codes 0 and 1 keep the two PendingIntents distinct, and setPackage limits
            // their broadcasts to this app.
            val sentPI = PendingIntent.getBroadcast(
                activity, 0, Intent(sentPI_string).setPackage(activity.packageName),
                PendingIntent.FLAG_IMMUTABLE
            )
            val deliveredPI = PendingIntent.getBroadcast(
                activity, 1,
                Intent(deliveredPI_string).setPackage(activity.packageName), PendingIntent.FLAG_IMMUTABLE
            )

            // Prefer the SMS manager of the configured subscription, else fall back to the default one
            val subscriptionId = PluginSession.initParams?.subscriptionId
            // Example: with initParams set and subscription 2, API 31 and later create the manager
            // for subscription 2 from the system service, and API 22 to 30 use
            // getSmsManagerForSubscriptionId. Older versions get the default manager. Without
            // initParams or a subscriptionId the result is null.
            var smsManager = when {
                PluginSession.initParams == null || subscriptionId==null -> null
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> activity.getSystemService(SmsManager::class.java)
                    ?.createForSubscriptionId(subscriptionId.toInt())
                Build.VERSION.SDK_INT < 31 && Build.VERSION.SDK_INT >= 22 ->
                    SmsManager.getSmsManagerForSubscriptionId(subscriptionId.toInt())
                else -> SmsManager.getDefault()
            }
            // A null here, from missing params or from the system service, falls back to the
            // default manager for the API level.
            if (smsManager == null) {
                smsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getSystemService(SmsManager::class.java)
                } else {
                    SmsManager.getDefault()
                }
            }

            // For when the SMS has been sent
            ContextCompat.registerReceiver(
                activity,
                smsSentReceiver,
                IntentFilter(sentPI_string),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )

            // For when the SMS has been delivered
            ContextCompat.registerReceiver(
                activity,
                smsDeliveredReceiver,
                IntentFilter(deliveredPI_string),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )

            // The SMS receivers are registered above, before the send, and are not exported since
            // only this app's PendingIntents fire them.
            try {
                smsManager?.sendTextMessage(destinationMobile, null, smsMsg, sentPI, deliveredPI)
                // Runs for 60000 ms, then acts through DeviceBindingTimeoutAction with this
                // manager.
                timeoutTimer = CountDownHelper(60000L, null, DeviceBindingTimeoutAction(this))
                timeoutTimer?.start()
            } catch (sendSmsException: Exception) {
                // Falls back from the localized message to the plain one, then to a generic text.
                val errorMessage =
                    sendSmsException.localizedMessage ?: (sendSmsException.message
                        ?: "Something went wrong, please try again")
                (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
                timeoutTimer?.cancel()
                retryTimer?.cancel()
                // All three unregisters share one try, so the first that throws skips the rest;
                // the failure is only logged.
                try {
                    context.unregisterReceiver(airplaneModeReceiver)
                    context.unregisterReceiver(smsSentReceiver)
                    context.unregisterReceiver(smsDeliveredReceiver)
                } catch (e: Exception) {
                    android.util.Log.d(TAG, "Unregister exception")
                }
                onError.invoke(errorCode, errorMessage)
                return
            }
        } else {
            // No SMS receiver has been registered on this path. So after the airplane-mode
            // receiver is released, the next unregister throws and is caught.
            val errorMessage = "SMS permission not granted"
            (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
            timeoutTimer?.cancel()
            retryTimer?.cancel()
            try {
                context.unregisterReceiver(airplaneModeReceiver)
                context.unregisterReceiver(smsSentReceiver)
                context.unregisterReceiver(smsDeliveredReceiver)
            } catch (e: Exception) {
                android.util.Log.d(TAG, "Unregister exception")
            }
            onError.invoke(errorCode, errorMessage)
            return
        }
    }

    /**
     * Ends the verification with code 108: with [errorMessage], or "SMS verification failed" when
     * none is given.
     */
    internal fun fail(errorMessage: String? = null) =
        finishVerification(this, errorMessage.orEmpty(), if (errorMessage == null) 0x03 else 0x01)

    companion object {
        /**
         * Stops the verification, releases timers and receivers and reports the failure.
         * Bit 0 of [errorCodeFlags] selects error code 108, bit 1 the default message.
         */
        internal fun finishVerification(
            manager: SMSVerificationManager, errorMessage: String, errorCodeFlags: Int,
        ) {
            // Worked flags: fail() passes 3, giving 108 with "SMS verification failed". fail("x")
            // and onStop pass 1, giving 108 with their own text. A flag value without bit 0, such
            // as 2, would give code 0.
            val errorCode = if ((errorCodeFlags and 0x01) != 0) 108 else 0
            val errorMessage = if ((errorCodeFlags and 0x02) != 0) "SMS verification failed" else errorMessage

            (manager.context as AppCompatActivity).lifecycle.removeObserver(manager.lifecycleObserver)
            manager.timeoutTimer?.cancel()
            manager.retryTimer?.cancel()
            // Each receiver is released on its own, since SmsStatusReceiver may have released one.
            for (receiver in listOf(manager.airplaneModeReceiver, manager.smsSentReceiver, manager.smsDeliveredReceiver)) {
                try {
                    manager.context.unregisterReceiver(receiver)
                } catch (e: Exception) {
                    android.util.Log.d(manager.TAG, "Unregister exception")
                }
            }
            // onError is called last, after the observer, timers and receivers are released.
            manager.onError.invoke(errorCode, errorMessage)
        }
    }

    /**
     * Any stop of the host activity ends the attempt with 108 and "App moved to background". Since
     * finishVerification removes the observer, later stops are not seen.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val errorMessage = "App moved to background"
        Log.d(TAG, "App toggled")
        finishVerification(this, errorMessage, 0x01)
    }
}

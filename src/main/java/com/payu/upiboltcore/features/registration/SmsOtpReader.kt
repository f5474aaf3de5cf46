/*
 * Reads an OTP SMS through the Play services SMS Retriever. Construction starts the retriever;
 * once it has started, a receiver is registered and onReceiverStarted hands this reader to the
 * caller, who then calls waitForOtp. The receiver stores the OTP and waitForOtp polls for it. If
 * the retriever fails to start or the receiver times out, code 1 is reported through onFailure.
 */
package com.payu.upiboltcore.features.registration

import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.delay

internal class SmsOtpReader(
    internal val context: FragmentActivity,
    private val onReceiverStarted: (SmsOtpReader) -> Unit,
    private val onFailure: (Int, String) -> Unit,
) {
    /**
     * CheckDeviceStatusCallback may unregister this too; each path here nulls it after
     * unregistering, so a later check skips a second unregister.
     */
    internal var receiver: SmsOtpReceiver? = null
    /**
     * Set by the receiver's OTP callback and returned by waitForOtp; it stays null if no OTP
     * arrives.
     */
    private var otp: String? = null

    init {
        startSmsRetriever()
    }

    private fun startSmsRetriever() {
        val client: SmsRetrieverClient = SmsRetriever.getClient(context)
        val task: Task<Void> = client.startSmsRetriever()
        task.addOnSuccessListener { onSmsRetrieverStarted(it) }
        task.addOnFailureListener { onSmsRetrieverFailed(it) }
    }

    private fun onSmsRetrieverStarted(aVoid: Void?) {
        receiver =
            SmsOtpReceiver(
                onOtpReceived = { otpReceived ->
                    otp = otpReceived
                    receiver?.let {
                        context.unregisterReceiver(it)
                        receiver = null
                    }
                },
                onTimeout = {
                    receiver?.let {
                        context.unregisterReceiver(it)
                        receiver = null
                    }
                    onFailure(
                        1,
                        "Failed to read OTP",
                    )
                },
            )

        // Exported so the broadcast from Play services can arrive, but restricted by
        // SEND_PERMISSION to senders that hold that permission.
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED,
        )

        onReceiverStarted(this)
    }

    private fun onSmsRetrieverFailed(exception: Exception) {
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
        }
        onFailure(
            1,
            "Failed to read OTP",
        )
    }

    /**
     * The loop body runs at least once, so a timeout of zero or less still waits one second. With
     * 30 seconds it checks at 0 through 29 seconds, then returns whatever otp holds, which may be
     * null.
     */
    suspend fun waitForOtp(timeoutSeconds: Int): String? {
        var waited = 0L
        // Checks once a second until an OTP has arrived or the timeout has passed
        do {
            if (!otp.isNullOrEmpty()) {
                break
            }
            // delay suspends the coroutine instead of blocking the thread.
            delay(1_000)
            waited += 1_000
        } while (waited < timeoutSeconds * 1_000)
        // The receiver is released whether or not an OTP arrived.
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
        }
        return otp
    }
}

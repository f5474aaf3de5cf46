/*
 * Receives SMS Retriever broadcasts and pulls a one-time code out of the delivered message text,
 * then passes it to onOtpReceived. It calls onTimeout when the retriever reports a timeout. Both
 * callbacks are optional and are skipped when null.
 */
package com.payu.upiboltcore.features.registration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

internal class SmsOtpReceiver(
    private val onOtpReceived: ((String) -> Unit)?,
    private val onTimeout: (() -> Unit)?
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            val extras: Bundle? = intent.extras
            // From Android 13 the typed getParcelable overload is used; older versions fall back
            // to the untyped, deprecated one.
            val status: Status?  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras?.getParcelable(
                    SmsRetriever.EXTRA_STATUS,
                    Status::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                extras?.getParcelable(SmsRetriever.EXTRA_STATUS)
            }
            // A missing status, or any status code other than these two, leaves the broadcast
            // without any callback.
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                    message?.let {
                        // Takes the first whole-word run of 4 to 6 digits, so "code 482913 valid"
                        // yields "482913", while a 7-digit run is skipped; with no match, neither
                        // callback fires.
                        val matcher = Pattern.compile("\\b\\d{4,6}\\b").matcher(it)
                        if (matcher.find()) {
                            val otp = matcher.group()
                            if (!otp.isNullOrEmpty()) onOtpReceived?.invoke(otp) else onTimeout?.invoke()
                        }
                    }
                }

                CommonStatusCodes.TIMEOUT -> {
                    onTimeout?.invoke()
                }
            }
        }
    }
}

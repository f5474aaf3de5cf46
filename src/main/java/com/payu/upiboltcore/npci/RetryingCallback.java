package com.payu.upiboltcore.npci;

import android.content.Context;

import com.payu.commonmodelssdk.listeners.ApiRetryCallback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Bridges the retry decision back to UpiRegistrationManager, carrying everything needed to restart
 * or fail registration.
 */
public final class RetryingCallback implements ApiRetryCallback {
    public final UpiRegistrationManager handler;
    public final Context context;
    public final int mode;
    public final Function1 onSuccess;
    public final Function2 onError;
    public final int attempt;
    public final int maxAttempts;
    public final String message;
    public final long timeoutMillis;
    public final String requestId;

    public RetryingCallback(
            UpiRegistrationManager handler,
            Context context,
            int mode,
            Function1 onSuccess,
            Function2 onError,
            int attempt,
            int maxAttempts,
            String message,
            long timeoutMillis,
            String requestId
    ) {
        this.handler = handler;
        this.context = context;
        this.mode = mode;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.attempt = attempt;
        this.maxAttempts = maxAttempts;
        this.message = message;
        this.timeoutMillis = timeoutMillis;
        this.requestId = requestId;
    }

    /**
     * Called with the decision whether to try registration again.
     */
    @Override
    public final void retry(boolean shouldRetry) {
        if (shouldRetry) {
            // Restarts with the attempt number raised by one; nothing here stops at maxAttempts,
            // so the caller must enforce the limit.
            handler.requestTokenInternal(context, mode, onSuccess, onError, attempt + 1);
        } else {
            // On giving up, the stored context is handed to reportFailure so onError receives it.
            UpiRegistrationManager.Companion.reportFailure(handler, context, maxAttempts, message, timeoutMillis, requestId, onError);
        }
    }
}

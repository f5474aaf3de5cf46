/*
 * Carries the full context of one token request so that, when the retry decision arrives through
 * retry, the request can be reissued or its recorded failure reported. It keeps the manager,
 * context, request code and both callbacks to hand back to requestTokenInternal unchanged. It
 * keeps the error code, message, start time and request id for reportFailure. All fields are
 * final, so each decision uses the values captured at construction.
 */
package com.payu.upiboltcore.npci;

import android.content.Context;

import com.payu.commonmodelssdk.listeners.ApiRetryCallback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RetryingCallback implements ApiRetryCallback {
    public final UpiRegistrationManager registrationManager;
    public final Context context;
    public final int requestCode;
    public final Function1 onSuccess;
    public final Function2 onError;
    /**
     * Count for the current request; a retry passes this plus one, so a count of 2 restarts with
     * 3.
     */
    public final int retryCount;
    public final int errorCode;
    public final String errorMessage;
    public final long requestStartTime;
    public final String requestId;

    public RetryingCallback(
            UpiRegistrationManager registrationManager,
            Context context,
            int requestCode,
            Function1 onSuccess,
            Function2 onError,
            int retryCount,
            int errorCode,
            String errorMessage,
            long requestStartTime,
            String requestId
    ) {
        this.registrationManager = registrationManager;
        this.context = context;
        this.requestCode = requestCode;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.retryCount = retryCount;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.requestStartTime = requestStartTime;
        this.requestId = requestId;
    }

    @Override
    public final void retry(boolean shouldRetry) {
        if (shouldRetry) {
            // Restarts with the retry count raised by one; nothing here caps retryCount,
            // so the caller must enforce the limit.
            registrationManager.requestTokenInternal(context, requestCode, onSuccess, onError, retryCount + 1);
        } else {
            // On giving up, reportFailure logs the failure and hands its code and message to onError.
            UpiRegistrationManager.Companion.reportFailure(registrationManager, context, errorCode, errorMessage, requestStartTime, requestId, onError);
        }
    }
}

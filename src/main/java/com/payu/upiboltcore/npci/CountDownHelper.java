/*
 * Wraps an Android CountDownTimer so callers can pass the tick and finish actions as Kotlin
 * functions instead of subclassing.
 */
package com.payu.upiboltcore.npci;

import android.os.CountDownTimer;

import kotlin.jvm.functions.Function0;

// Tick interval equals the full duration, so at most one tick fires before finish.
public final class CountDownHelper extends CountDownTimer {
    public final Function0 onTickAction;
    public final Function0 onFinishAction;

    public CountDownHelper(long millisInFuture,
                            Function0 onTickAction,
                            Function0 onFinishAction) {
        super(millisInFuture, millisInFuture);
        this.onTickAction = onTickAction;
        this.onFinishAction = onFinishAction;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The tick action is optional and is skipped when null.
        if (onTickAction != null) {
            onTickAction.invoke();
        }
    }

    @Override
    public final void onFinish() {
        // There is no null check here, so a finish action must always be supplied.
        onFinishAction.invoke();
    }
}

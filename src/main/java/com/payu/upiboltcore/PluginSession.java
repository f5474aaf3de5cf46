/*
 * Keeps plugin session state in static fields shared across the whole process, written directly by
 * other code and read through the static getters. The getters hand back the live objects, so a
 * change made through one of them is seen by every reader.
 */
package com.payu.upiboltcore;

import com.payu.upiboltcore.models.DeviceRegistrationStatus;
import com.payu.upiboltcore.models.PayUPluginInitParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class PluginSession {
    public static PayUPluginInitParams initParams;
    public static String sessionId;
    /**
     * Starts as an empty list rather than null, unlike accountVpas, which stays null until
     * something assigns it.
     */
    public static List<String> issuingBanks = CollectionsKt.emptyList();
    /**
     * Constant true, so isEnabled always returns true.
     */
    public static final boolean enabled = true;
    public static HashMap<String, String> accountVpas;
    public static final ArrayList activeCalls = new ArrayList<>();
    public static String initTxnId;
    public static DeviceRegistrationStatus registrationStatus;
    public static Integer otpAttemptCount = 0;

    public static PayUPluginInitParams getInitParams() {
        return initParams;
    }

    public static void setSessionId(String sessionId) {
        PluginSession.sessionId = sessionId;
    }

    public static List<String> getIssuingBanks() {
        return issuingBanks;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static HashMap<String, String> getAccountVpas() {
        return accountVpas;
    }

    public static ArrayList getActiveCalls() {
        return activeCalls;
    }
}

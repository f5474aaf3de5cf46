/*
 * Builds a new header map for each request. It uses the static access token, the session's init
 * params, and fixed bank and merchant identifiers.
 */
package com.payu.upiboltcore.network;

import android.util.Log;

import com.payu.upiboltcore.PluginSession;
import com.payu.upiboltcore.models.PayUPluginInitParams;

import java.util.HashMap;

public final class RequestHeaders {
    public static HashMap<String, String> buildHeaders() {
        // Logs a fixed placeholder instead of the token value.
        Log.d("Access Token", "Bearer <redacted>");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + AccessTokenHolder.getAccessToken());
        PayUPluginInitParams keyParams = PluginSession.getInitParams();
        String mKey = keyParams != null ? keyParams.getMKey() : null;
        // Falls back to an empty string when the init params or their key are absent.
        headers.put("Username", mKey != null ? mKey : "");
        PayUPluginInitParams phoneParams = PluginSession.getInitParams();
        String phone = phoneParams != null ? phoneParams.getPhone() : null;
        PayUPluginInitParams appParams = PluginSession.getInitParams();
        String appId = appParams != null ? appParams.getAppId() : null;
        // Joins phone and app id with a pipe, so phone P and app id A give P|A.
        headers.put("DeviceInfo", phone + "|" + appId);
        headers.put("bankId", "BHIM");
        headers.put("merchantId", "DEMOMERCHANT");
        headers.put("entityId", "DEMOMERCHANT001");
        return headers;
    }
}

/*
 * Holds one static access token, which is read when request headers are built.
 */
package com.payu.upiboltcore.network;

public abstract class AccessTokenHolder {
    public static String accessToken;

    public static String getAccessToken() {
        return accessToken;
    }
}

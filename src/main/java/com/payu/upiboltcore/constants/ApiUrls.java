/*
 * Builds every endpoint URL once, when the class is initialized, by appending fixed paths to a
 * single base URL. Most paths sit under /v1/banks/ followed by the bankId segment, while device,
 * transaction and dispute-status sit directly under /v1. The values are computed at class load, so
 * changing the base property afterwards leaves all of them unchanged.
 */
package com.payu.upiboltcore.constants;

import com.payu.upiboltcore.PluginSession;

public abstract class ApiUrls {

    /**
     * Both branches give the same string, so this value never depends on isEnabled(). The system
     * property "upi.plugin.baseUrl", when set before this class loads, points every endpoint at
     * another server.
     */
    private static final String baseUrl = System.getProperty("upi.plugin.baseUrl",
            PluginSession.isEnabled() ? "https://upi-plugin-api.example/upi-plugin" : "https://upi-plugin-api.example/upi-plugin");
    /**
     * Shared path segment for the bank-scoped endpoints; with base B and this segment S, tokenUrl
     * becomes B/v1/banks/S/token.
     */
    private static final String bankId = "bhim";
    /**
     * Declared after baseUrl, which static initialization order requires, since every URL below
     * reads it as it is built.
     */
    public static final String deviceUrl = baseUrl + "/v1/device";
    public static final String tokenUrl = baseUrl + "/v1/banks/" + bankId + "/token";
    public static final String keysUrl = baseUrl + "/v1/banks/" + bankId + "/keys";
    public static final String mpinUrl = baseUrl + "/v1/banks/" + bankId + "/account/mpin";
    public static final String mpinSetupUrl = baseUrl + "/v1/banks/" + bankId + "/account/mpin/setup";
    public static final String accountUrl = baseUrl + "/v1/banks/" + bankId + "/account";
    public static final String vpaUrl = baseUrl + "/v1/banks/" + bankId + "/vpa";
    public static final String vpaRegisterUrl = baseUrl + "/v1/banks/" + bankId + "/vpa/register";
    /**
     * Resolves to exactly the same string as mpinUrl.
     */
    public static final String mpinResetUrl = baseUrl + "/v1/banks/" + bankId + "/account/mpin";
    public static final String transactionUrl = baseUrl + "/v1/transaction";
    public static final String balanceUrl = baseUrl + "/v1/banks/" + bankId + "/account/balance";
    public static final String masterBanksUrl = baseUrl + "/v1/banks/" + bankId + "/master-banks";
    public static final String accountsUrl = baseUrl + "/v1/banks/" + bankId + "/accounts";
    /**
     * Has no bank segment, while the other dispute endpoints below do.
     */
    public static final String disputeStatusUrl = baseUrl + "/v1/dispute-status";
    public static final String disputeUrl = baseUrl + "/v1/banks/" + bankId + "/dispute";
    public static final String disputesUrl = baseUrl + "/v1/banks/" + bankId + "/disputes";
    public static final String disputeListUrl = baseUrl + "/v1/banks/" + bankId + "/disputeList";
    public static final String profileUrl = baseUrl + "/v1/banks/" + bankId + "/profile";
    public static final String removeAccountUrl = baseUrl + "/v1/banks/" + bankId + "/removeAccount";

    public static final String verifyServerGenIdUrl = baseUrl + "/v1/banks/" + bankId + "/verifyServerGenId";
    public static final String txnHistoryUrl = baseUrl + "/v1/banks/" + bankId + "/txnhistory";

    public static final String validateOtpUrl = baseUrl + "/v1/banks/" + bankId + "/validate-otp";


}

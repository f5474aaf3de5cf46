/*
 * Each public method turns the collected device info into a JSON request body and sends it. The
 * shared post helper reads DeviceInfoCollector.deviceInfo. When it is null, the helper fails the
 * callback with code 1 and "Request body missing". Otherwise it builds network data from fresh
 * headers, the body and the URL, and runs a POST through HttpRequestExecutor. A task callback then
 * parses the reply into the caller's ApiBaseCallback. getAccountsList makes the same null check
 * itself but sends through NetworkRequestFactory.postRegistrationRequest instead.
 */
package com.payu.upiboltcore.features.registration

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.InternalConfig
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.models.AccountsListRequest
import com.payu.upiboltcore.models.CheckDeviceStatusRequest
import com.payu.upiboltcore.models.DeviceInfo
import com.payu.upiboltcore.models.GetBankListRequest
import com.payu.upiboltcore.models.RegisterVPARequest
import com.payu.upiboltcore.models.UserInfo
import com.payu.upiboltcore.models.VerifyServerGenIDRequest
import com.payu.upiboltcore.models.VerifyServerGenIDResponse
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector

/**
 * API client for device binding and registration: device status, server id re-verification, bank
 * and account lists, and VPA registration. Every request carries the collected device info;
 * without it the call fails with code 1 and nothing is sent.
 */
class RegistrationApi : ApiResponseHelper() {

    /**
     * The reply is handled by CheckDeviceStatusTaskCallback. The session id is sent as referenceId
     * and the mobile number as registeredMobile.
     */
    fun checkDeviceStatus(
        issuingBanks: List<String>,
        sessionId: String?,
        mobileNumber: String?,
        callback: ApiBaseCallback
    ) = post(callback, ApiUrls.deviceUrl, CheckDeviceStatusTaskCallback(this, callback)) { deviceInfo ->
        // The client id is taken from the config, empty until one is known.
        CheckDeviceStatusRequest(
            issuingBanks = issuingBanks,
            clientId = InternalConfig.clientId.orEmpty(),
            deviceInfo = deviceInfo,
            referenceId = sessionId,
            registeredMobile = mobileNumber
        ).getJSONObject().toString()
    }

    /**
     * This reuses ParsingTaskCallback with a verify-server-generated-id parser in place of its
     * default validate-OTP parser.
     */
    fun reVerifyServerGenId(requestType: String, referenceId: String, callback: ApiBaseCallback) =
        post(callback, ApiUrls.verifyServerGenIdUrl, ParsingTaskCallback(this, callback) {
            VerifyServerGenIDResponse.getVerifyServerGenIDResponseFromJSON(it)
        }) { deviceInfo ->
            VerifyServerGenIDRequest(deviceInfo, requestType = requestType, referenceId = referenceId)
                .getJSONObject().toString()
        }

    /**
     * The customer email comes from the init params held in PluginSession, and is null when none
     * are held. The virtual address is copied from the user info itself.
     */
    fun registerVpa(userInfo: UserInfo, sessionId: String?, callback: ApiBaseCallback) =
        post(callback, ApiUrls.vpaRegisterUrl, VpaRegisterTaskCallback(this, callback)) { deviceInfo ->
            RegisterVPARequest(
                customerEmail = PluginSession.initParams?.email,
                deviceInfo = deviceInfo,
                userInfo = userInfo,
                virtualAddress = userInfo.virtualAddress,
                referenceId = sessionId
            ).getJSONObject().toString()
        }

    /**
     * The body carries only the device info and the session reference.
     */
    fun getBankList(sessionId: String?, callback: ApiBaseCallback) =
        post(callback, ApiUrls.masterBanksUrl, BanksListTaskCallback(this, callback)) { deviceInfo ->
            GetBankListRequest(deviceInfo, referenceId = sessionId).getJSONObject().toString()
        }

    /** The bank's filters ride in the request's user info, which has fields for them. */
    fun getAccountsList(
        bankCode: String?, requestType: String?, iin: String?, bankId: String?, accountType: String?,
        sessionId: String?, callback: ApiBaseCallback
    ) {
        // This is the same guard as in post: without device info the callback gets code 1 and no
        // request is made.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: return postError(callback, 1, "Request body missing")
        val request = AccountsListRequest(
            bankCode = bankCode,
            deviceInfo = deviceInfo,
            requestType = requestType,
            userInfo = UserInfo(iin = iin, bankId = bankId, accountType = accountType),
            referenceId = sessionId
        )
        // Headers are built fresh for each call, as in post. No URL is passed here, unlike the
        // other requests.
        NetworkRequestFactory.postRegistrationRequest(
            RequestHeaders.buildHeaders(), request.getJSONObject().toString(), AccountListTaskCallback(this, callback)
        )
    }

    private fun post(
        callback: ApiBaseCallback, url: String, taskResponse: PayUAsyncTaskResponse, body: (DeviceInfo) -> String
    ) {
        // The body lambda is only called after device info has been found, so it never receives
        // null.
        val deviceInfo = DeviceInfoCollector.deviceInfo ?: return postError(callback, 1, "Request body missing")
        // For example, getBankList passes ApiUrls.masterBanksUrl as the URL and the
        // GetBankListRequest JSON as the body.
        val networkData = NetworkRequestFactory.buildNetworkData(RequestHeaders.buildHeaders(), body(deviceInfo), url)
        // The reply goes to taskResponse rather than straight to callback. The task callback
        // parses it and then posts success or error.
        HttpRequestExecutor().execute("Post", networkData, taskResponse)
    }
}

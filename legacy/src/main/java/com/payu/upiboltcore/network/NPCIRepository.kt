/*
 * Sends UPI token, account, VPA, MPIN and dispute requests through NPCIApiService and turns each
 * asynchronous outcome into a call on the caller's ApiBaseCallback. Every public method follows
 * one path: it builds a request model, serializes it with getJSONObject().toString(), attaches the
 * auth headers from CommonHeaders, and hands over a PayUAsyncTaskResponse. That listener's
 * onSuccess routes the raw response through the base class's getResponse with a handler built for
 * that operation, and its onFailure forwards the code and message to sendFailureCallback. Every
 * method except getBanksList, getUPIToken and getListKeys reads the shared
 * DeviceInfoManager.deviceInfo; when it is null, the method reports code 1 "Request body missing"
 * without calling npciApiService. The repository keeps no state between calls, so it enforces no
 * call order.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.AccountsListRequest
import com.payu.upiboltcore.models.AddAccountRequest
import com.payu.upiboltcore.models.BalanceEnquiryRequest
import com.payu.upiboltcore.models.ChangeMPinRequest
import com.payu.upiboltcore.models.CheckDeviceStatusRequest
import com.payu.upiboltcore.models.CheckVPARequest
import com.payu.upiboltcore.models.ComplaintInfo
import com.payu.upiboltcore.models.ConfirmMPinRequest
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.DeRegisterVPARequest
import com.payu.upiboltcore.models.InitiateMPinRequest
import com.payu.upiboltcore.models.PayeeType
import com.payu.upiboltcore.models.PayerType
import com.payu.upiboltcore.models.RaiseDisputeRequest
import com.payu.upiboltcore.models.RegisterVPARequest
import com.payu.upiboltcore.models.UPITokenRequest
import com.payu.upiboltcore.models.UserInfo
import com.payu.upiboltcore.npci.DeviceInfoManager

/**
 * @suppress
 */
internal class NPCIRepository(
    private val commonHeaders: CommonHeaders,
    private val npciApiService: NPCIApiService
) : BaseRepository() {

    /**
     * Requests a token by sending the caller's credential data and type with the transaction id,
     * tagged with the fixed request type GET_TOKEN; the result reaches callback only
     * asynchronously, never as a return value.
     */
    fun getUPIToken(
        credDataValue: String,
        credType: String,
        txnId: String,
        callback: ApiBaseCallback
    ) {
        // This call does not read DeviceInfoManager, so it is sent even when deviceInfo has not
        // been set, unlike most methods below.
        npciApiService.getUPIToken(
            headerMap = commonHeaders.getAuthTokenHeaders(),
            request = UPITokenRequest(
                credDataValue = credDataValue,
                credType = credType,
                txnId = txnId,
                reqType = "GET_TOKEN"
            ).getJSONObject().toString(),
            callback = object : PayUAsyncTaskResponse {
                // The success handler comes from getUPITokenOnSuccess(callback), evaluated when
                // the response arrives rather than when the request is sent, and it receives the
                // same callback the failure path uses.
                override fun onSuccess(response: Any) {
                    /**
                     * On Success of every API call, the project returns the callback
                     * to the functions that it receives in its params
                     */
                    getResponse(
                        response = response,
                        apiCallback = callback,
                        onSuccessFunction = getUPITokenOnSuccess(callback)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String
                ) {
                    // Service errors are not translated here: the code and message from the
                    // service reach the caller unchanged through sendFailureCallback.
                    sendFailureCallback(callback, errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Shares UPITokenRequest with getUPIToken; only the request type LIST_KEYS and the service
     * endpoint differ, so a change to that model or its JSON affects both calls.
     */
    fun getListKeys(
        credDataValue: String,
        credType: String,
        txnId: String,
        callback: ApiBaseCallback
    ) {
        // Like getUPIToken, this goes out with no device info check and uses the same auth
        // headers.
        npciApiService.getListKeys(
            headerMap = commonHeaders.getAuthTokenHeaders(),
            request = UPITokenRequest(
                credDataValue = credDataValue,
                credType = credType,
                txnId = txnId,
                reqType = "LIST_KEYS"
            ).getJSONObject().toString(),
            callback = object : PayUAsyncTaskResponse {
                // The handler from getListKeysOnSuccess lets this call parse its response
                // differently from getUPIToken despite the shared request model.
                override fun onSuccess(response: Any) {
                    /**
                     * On Success of every API call, the project returns the callback
                     * to the functions that it receives in its params
                     */
                    getResponse(
                        response = response,
                        apiCallback = callback,
                        onSuccessFunction = getListKeysOnSuccess(callback)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String
                ) {
                    // The failure path is identical to getUPIToken's, so callers cannot tell from
                    // the error alone which of the two token calls failed.
                    sendFailureCallback(callback, errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Starts MPIN setup for one account. accountInfo.accountId doubles as the refId, and orgId and
     * funcType are fixed to DEBIT and setUPIPin, so only the account, payer, VPA, card number and
     * expiry come from the caller.
     */
    fun initiateMPinSetup(
        accountInfo: AccountInfo,
        payerType: PayerType,
        vpa: String,
        cardNo: String,
        expiry: String,
        apiCallback: ApiBaseCallback
    ) {
        // Arguments are evaluated in order, so getAuthTokenHeaders() runs before the device-info
        // check below. If deviceInfo is null, the elvis return leaves the whole method with code
        // 1, and the service is never called.
        npciApiService.initiateMPinSetup(
            commonHeaders.getAuthTokenHeaders(),
            InitiateMPinRequest(
                refId = accountInfo.accountId,
                accountInfo = accountInfo,
                deviceInfo = DeviceInfoManager.deviceInfo
                    ?: return sendFailureCallback(apiCallback, 1, "Request body missing"),
                expiry = expiry,
                cardNo = cardNo,
                payerType = payerType,
                orgId = "DEBIT",
                funcType = "setUPIPin",
                vpa = vpa
            ).getJSONObject().toString(),
            object : PayUAsyncTaskResponse {
                // The caller's success result comes from the handler built by
                // initiateMPinSetupOnSuccess; no response data is kept in this repository.
                override fun onSuccess(response: Any) {
                    /**
                     * On Success of every API call, the project returns the callback
                     * to the functions that it receives in its params
                     */
                    getResponse(
                        response,
                        apiCallback,
                        initiateMPinSetupOnSuccess(apiCallback)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String
                ) {
                    // Errors from this call reach apiCallback with the service's own code, which
                    // keeps them apart from the local code 1 used when device info is null.
                    sendFailureCallback(apiCallback, errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Sends the OTP and MPIN credentials for confirmation. No account or card details come from
     * the caller, and every other field of ConfirmMPinRequest is a fixed literal that does not
     * depend on any argument.
     */
    fun confirmMPin(
        otpCredential: Credential,
        mpinCredential: Credential,
        apiCallback: ApiBaseCallback
    ) {
        // Uses the same early-return guard as initiateMPinSetup: a null deviceInfo reports code 1
        // and returns before the service's confirmMPin is reached.
        npciApiService.confirmMPin(
            commonHeaders.getAuthTokenHeaders(),
            ConfirmMPinRequest(
                otpCredential = otpCredential,
                deviceInfo = DeviceInfoManager.deviceInfo
                    ?: return sendFailureCallback(apiCallback, 1, "Request body missing"),
                expiry = "",
                cardNo = "",
                payerType = "",
                seqNo = "",
                mpinCredential = mpinCredential,
                bankCode = "",
                ifsc = ""
            ).getJSONObject().toString(),
            object : PayUAsyncTaskResponse {
                // The handler from confirmMPinOnSuccess decides what the caller receives; the
                // credentials sent are not echoed back here.
                override fun onSuccess(response: Any) {
                    /**
                     * On Success of every API call, the project returns the callback
                     * to the functions that it receives in its params
                     */
                    getResponse(
                        response,
                        apiCallback,
                        confirmMPinOnSuccess(apiCallback)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String
                ) {
                    // Failure is forwarded as is; no retry is made, so a repeated confirmation has
                    // to come from the caller.
                    sendFailureCallback(apiCallback, errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Adds an account for the given user; the request body holds only device info and userInfo.
     */
    fun addAccount(userInfo: UserInfo, apiCallback: ApiBaseCallback) {
        // The request is built inline, so a null deviceInfo exits through the elvis return with
        // code 1 before the service's addAccount runs.
        npciApiService.addAccount(
            commonHeaders.getAuthTokenHeaders(),
            AddAccountRequest(
                deviceInfo = DeviceInfoManager.deviceInfo
                    ?: return sendFailureCallback(apiCallback, 1, "Request body missing"),
                userInfo = userInfo
            ).getJSONObject().toString(),
            object : PayUAsyncTaskResponse {
                // Success goes through addAccountOnSuccess, bound to the same apiCallback that
                // receives failures.
                override fun onSuccess(response: Any) {
                    /**
                     * On Success of every API call, the project returns the callback
                     * to the functions that it receives in its params
                     */
                    getResponse(
                        response,
                        apiCallback,
                        addAccountOnSuccess(apiCallback)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String
                ) {
                    sendFailureCallback(apiCallback, errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Looks up a VPA by wrapping it in a PayeeType. requestType is passed through unchanged, and
     * this method does not check its value.
     */
    fun checkVPA(vpa: String, requestType: String, apiCallback: ApiBaseCallback) {
        // The let/run form reads the shared deviceInfo once and binds it to it, so the request
        // uses the same value that passed the null check.
        DeviceInfoManager.deviceInfo?.let {
            npciApiService.checkVPA(
                commonHeaders.getAuthTokenHeaders(),
                CheckVPARequest(
                    payeeType = PayeeType(virtualAddress = vpa),
                    reqType = requestType,
                    deviceInfo = it
                ).getJSONObject().toString(),
                object : PayUAsyncTaskResponse {
                    // The success handler comes from checkVPAOnSuccess; getResponse receives the
                    // raw response with no parsing done here.
                    override fun onSuccess(response: Any) {
                        /**
                         * On Success of every API call, the project returns the callback
                         * to the functions that it receives in its params
                         */
                        getResponse(
                            response,
                            apiCallback,
                            checkVPAOnSuccess(apiCallback)
                        )
                    }

                    override fun onFailure(
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        // Failures from the lookup are forwarded unchanged, so a missing VPA and a
                        // network error both arrive here as service errors rather than as local
                        // checks.
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                }
            )
        } ?: run {
            // Reached when deviceInfo is null; the caller then gets error code 1, and no request
            // is sent.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    /**
     * Registers a VPA. email defaults to null and comes before userInfo, so callers that leave it
     * out must pass userInfo and apiCallback by name.
     */
    fun registerVPA(
        clientId: String,
        rvh: String,
        email: String? = null,
        userInfo: UserInfo,
        apiCallback: ApiBaseCallback
    ) {
        // Same device-info guard as checkVPA; rvh and clientId are copied into the request without
        // checks.
        DeviceInfoManager.deviceInfo?.let {
            npciApiService.registerVPA(
                commonHeaders.getAuthTokenHeaders(),
                RegisterVPARequest(
                    rvh = rvh,
                    email = email,
                    clientId = clientId,
                    deviceInfo = it,
                    userInfo = userInfo
                ).getJSONObject().toString(),
                object : PayUAsyncTaskResponse {
                    // Success is routed through registerVPAOnSuccess, which receives this call's
                    // apiCallback.
                    override fun onSuccess(response: Any) {
                        /**
                         * On Success of every API call, the project returns the callback
                         * to the functions that it receives in its params
                         */
                        getResponse(
                            response,
                            apiCallback,
                            registerVPAOnSuccess(apiCallback)
                        )
                    }

                    override fun onFailure(
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                }
            )
        } ?: run {
            // A null deviceInfo ends the registration here with code 1, before any request model
            // is built.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    /**
     * Changes an MPIN by sending the old and new credentials together with the account, VPA and
     * payer type; the npciTransId argument fills the request's npciTranId field.
     */
    fun changeMPin(
        accountId: String,
        oldCredential: Credential,
        newCredential: Credential,
        npciTransId: String,
        payerType: PayerType,
        vpa: String,
        apiCallback: ApiBaseCallback
    ) {
        // deviceInfo is captured once as it, so the change request cannot pick up a different
        // device value after the check.
        DeviceInfoManager.deviceInfo?.let {
            npciApiService.changeMPin(
                commonHeaders.getAuthTokenHeaders(),
                ChangeMPinRequest(
                    accountId = accountId,
                    oldMpin = oldCredential,
                    newMpin = newCredential,
                    npciTranId = npciTransId,
                    deviceInfo = it,
                    payerType = payerType,
                    vpa = vpa
                ).getJSONObject().toString(),
                object : PayUAsyncTaskResponse {
                    // The result goes out through changeMPinOnSuccess; the credentials are not
                    // stored once the request is sent.
                    override fun onSuccess(response: Any) {
                        /**
                         * On Success of every API call, the project returns the callback
                         * to the functions that it receives in its params
                         */
                        getResponse(
                            response,
                            apiCallback,
                            changeMPinOnSuccess(apiCallback)
                        )
                    }

                    override fun onFailure(
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                }
            )
        } ?: run {
            // Code 1 here means device info was unavailable, not that the credentials were
            // rejected.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    /**
     * Requests a balance for one account. The credential, npciTranId and vpa are sent as given,
     * with no checks in this method.
     */
    fun balanceEnquiry(
        accountId: String,
        credential: Credential,
        npciTranId: String,
        vpa: String,
        apiCallback: ApiBaseCallback
    ) {
        DeviceInfoManager.deviceInfo?.let {
            // The device value captured by let fills deviceInfo, so the request uses the value
            // that passed the null check.
            npciApiService.balanceEnquiry(
                commonHeaders.getAuthTokenHeaders(),
                BalanceEnquiryRequest(
                    accountId = accountId,
                    deviceInfo = it,
                    credential = credential,
                    npciTranId = npciTranId,
                    vpa = vpa
                ).getJSONObject().toString(),
                object : PayUAsyncTaskResponse {
                    // balanceEnquiryOnSuccess builds the handler that passes the balance response
                    // on to apiCallback.
                    override fun onSuccess(response: Any) {
                        /**
                         * On Success of every API call, the project returns the callback
                         * to the functions that it receives in its params
                         */
                        getResponse(
                            response,
                            apiCallback,
                            balanceEnquiryOnSuccess(apiCallback)
                        )
                    }

                    override fun onFailure(
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                }
            )
        } ?: run {
            // With no device info, the enquiry fails locally with code 1 and the service is not
            // contacted.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    /**
     * Fetches the bank list with headers only. No request body is built and no device info is
     * needed, so this is the one call here that sends no body string.
     */
    fun getBanksList(apiCallback: ApiBaseCallback) {
        npciApiService.getBanksList(
            commonHeaders.getAuthTokenHeaders(),
            object : PayUAsyncTaskResponse {
                // getBanksListOnSuccess supplies the handler; like the others, it receives this
                // call's apiCallback.
                override fun onSuccess(response: Any) {
                    /**
                     * On Success of every API call, the project returns the callback
                     * to the functions that it receives in its params
                     */
                    getResponse(
                        response,
                        apiCallback,
                        getBanksListOnSuccess(apiCallback)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String
                ) {
                    sendFailureCallback(apiCallback, errorCode, errorMessage)
                }
            }
        )
    }

    /**
     * Lists accounts at one bank. vpa is optional: when given, it is sent as UserInfo.idvName, and
     * a null vpa leaves userInfo null in the request.
     */
    fun getAccountsList(
        bankCode: String,
        requestType: String,
        vpa: String? = null,
        apiCallback: ApiBaseCallback
    ) {
        // The outer it is the captured deviceInfo and is used only for the deviceInfo argument,
        // before the inner let below shadows it.
        DeviceInfoManager.deviceInfo?.let {
            npciApiService.getAccountsList(
                commonHeaders.getAuthTokenHeaders(),
                AccountsListRequest(
                    bankCode = bankCode,
                    deviceInfo = it,
                    reqType = requestType,
                    userInfo = vpa?.let {
                        // Inside this inner let, it would mean vpa rather than the device info;
                        // the block runs only for a non-null vpa. For example, vpa "a@b" gives
                        // UserInfo(idvName = "a@b").
                        UserInfo(idvName = vpa)
                    }
                ).getJSONObject().toString(),
                object : PayUAsyncTaskResponse {
                    // The account list reaches the caller through getAccountsListOnSuccess.
                    override fun onSuccess(response: Any) {
                        /**
                         * On Success of every API call, the project returns the callback
                         * to the functions that it receives in its params
                         */
                        getResponse(
                            response,
                            apiCallback,
                            getAccountsListOnSuccess(apiCallback)
                        )
                    }

                    override fun onFailure(
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                }
            )
        } ?: run {
            // Missing device info ends the call with code 1, whether or not a vpa was supplied.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    /**
     * Deregisters the VPA tied to clientId; only the client id and device info are sent.
     */
    fun deRegisterVPA(clientId: String, apiCallback: ApiBaseCallback) {
        DeviceInfoManager.deviceInfo?.let {
            npciApiService.deRegisterVPA(
                commonHeaders.getAuthTokenHeaders(),
                DeRegisterVPARequest(
                    clientId = clientId,
                    deviceInfo = it
                ).getJSONObject().toString(),
                object : PayUAsyncTaskResponse {
                    // deRegisterVPAOnSuccess builds the handler; this method keeps nothing that
                    // would need clearing after deregistration.
                    override fun onSuccess(response: Any) {
                        /**
                         * On Success of every API call, the project returns the callback
                         * to the functions that it receives in its params
                         */
                        getResponse(
                            response,
                            apiCallback,
                            deRegisterVPAOnSuccess(apiCallback)
                        )
                    }

                    override fun onFailure(
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                }
            )
        } ?: run {
            // Without device info, deregistration fails locally with code 1, and nothing changes
            // on the service side.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    /**
     * Files a dispute from the caller's ComplaintInfo; the body adds device info and nothing else.
     */
    fun raiseDispute(complaintInfo: ComplaintInfo, apiCallback: ApiBaseCallback) {
        DeviceInfoManager.deviceInfo?.let {
            npciApiService.raiseDispute(
                commonHeaders.getAuthTokenHeaders(),
                RaiseDisputeRequest(
                    complaintInfo = complaintInfo,
                    deviceInfo = it
                ).getJSONObject().toString(),
                object : PayUAsyncTaskResponse {
                    // raiseDisputeOnSuccess receives this call's apiCallback and handles the
                    // dispute response.
                    override fun onSuccess(response: Any) {
                        /**
                         * On Success of every API call, the project returns the callback
                         * to the functions that it receives in its params
                         */
                        getResponse(
                            response,
                            apiCallback,
                            raiseDisputeOnSuccess(apiCallback)
                        )
                    }

                    override fun onFailure(
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        sendFailureCallback(apiCallback, errorCode, errorMessage)
                    }
                }
            )
        } ?: run {
            // Code 1 with "Request body missing" is reported when device info is absent, the same
            // local failure as the other device-bound calls.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }

    /**
     * Checks device status for the given issuing banks and client id. Here the response listener
     * is built first and passed by reference, while every other method creates it inline.
     */
    fun checkDeviceStatus(
        issuingBanksList: List<String>,
        clientId: String,
        apiCallback: ApiBaseCallback
    ) {
        // Created before the device-info check, so when deviceInfo is null this object is built
        // but never handed to the service.
        val callback = object : PayUAsyncTaskResponse {
            // The handler from checkDeviceStatusOnSuccess is created only when a response arrives.
            override fun onSuccess(response: Any) {
                /**
                 * On Success of every API call, the project returns the callback
                 * to the functions that it receives in its params
                 */
                getResponse(
                    response,
                    apiCallback,
                    checkDeviceStatusOnSuccess(apiCallback)
                )
            }

            override fun onFailure(
                errorCode: Int,
                errorMessage: String
            ) {
                sendFailureCallback(apiCallback, errorCode, errorMessage)
            }
        }
        DeviceInfoManager.deviceInfo?.let {
            // The issuing bank list is passed to the request as given; an empty list is not
            // rejected here.
            npciApiService.checkDeviceStatus(
                commonHeaders.getAuthTokenHeaders(),
                CheckDeviceStatusRequest(
                    issuingBankList = issuingBanksList,
                    clientId = clientId,
                    deviceInfo = it
                ).getJSONObject().toString(),
                callback
            )
        } ?: run {
            // Code 1 is reported, and the listener built above is discarded without being used.
            sendFailureCallback(apiCallback, 1, "Request body missing")
        }
    }
}

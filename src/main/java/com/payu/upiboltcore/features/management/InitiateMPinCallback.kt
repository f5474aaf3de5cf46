/*
 * Continues the M-PIN setup after the initiate request returns. On success it logs the result,
 * asks the NPCI credential manager for the PINs, and then builds and posts the set-M-PIN request.
 * That request's reply is parsed by SetMPinTaskResponse together with a SetMPinCallback. The
 * constructor values expiry, cardNo and npciTxnId are held only for that second request. A failed
 * initiate request and a failed credential capture both reach the caller through
 * controller.sendErrorResponse, with code 102 and the event name suffixed with _initiateMpin. The
 * set step reads DeviceInfoCollector.deviceInfo and the controller's credentialManager,
 * managementRepository and txnId at the moment it runs.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.PluginSession
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.InitiateMPinResponse
import com.payu.upiboltcore.models.InitiateMPinResponseResult
import com.payu.upiboltcore.models.PayInfo
import com.payu.upiboltcore.models.SetMPinRequest
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.ApiResponseHelper
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.npci.CLCredentialManager
import com.payu.upiboltcore.utils.CredentialUtils
import com.payu.upiboltcore.utils.maskAllButLast5
import org.json.JSONObject

/**
 * Callback of the initiate-M-PIN request.
 *
 * On success:
 *  1. Logs the masked response.
 *  2. Collects the credentials through [CLCredentialManager.startTrustRequestDefault] and
 *     then sends the set-M-PIN request with them.
 *
 * On failure (of the request or of the credential collection):
 *  - Reports the error to [callback] with response code 102.
 */
class InitiateMPinCallback(
    val controller:              UpiManagementController,
    val eventName:                  String,
    val accountInfo:             AccountInfo,
    val expiry:                  String,
    val cardNo:                  String,
    val callback:                PayUUPIBoltCallBack,
    val npciTxnId: String
) : ApiBaseCallback {

    /**
     * Casts the response to InitiateMPinResponse; any other type throws ClassCastException before
     * anything is logged or sent.
     */
    override fun onApiSuccess(response: Any) {
        val initiateMPinResponse = response as InitiateMPinResponse
        val result = initiateMPinResponse.result

        controller.logRequest("${eventName}_initiateMpin", result.getJSONObject(true, true).toString())

        // Credential fallback: prefer the returned credential, else build one from the account.
        val credential = result.credential ?: CredentialUtils.buildCredential(accountInfo)

        // Mobile number and refId are read from PluginSession.initParams and are null when no init
        // params are stored.
        val payInfo = PayInfo(
            payeeName = accountInfo.accountName,
            accountNo = accountInfo.accountNumber,
            mobileNo  = PluginSession.initParams?.getPhone(),
            refId     = PluginSession.initParams?.refId
        )

        // txnOrgId takes the response's NPCI id as is; the fallback to the constructor's npciTxnId
        // is applied only later, in proceedWithSetMPin. The request code 102 matches the code used
        // for errors.
        CLCredentialManager.startTrustRequestDefault(
            credentialManager  = controller.credentialManager,
            credentialType     = "setMpin",
            credential         = credential,
            formatType         = credential.atmFormatType,
            payerVpa           = accountInfo.vpa,
            payeeVpa           = accountInfo.vpa,
            payInfo            = payInfo,
            txnOrgId           = result.npciTranId,
            onSuccess = { rotatedCredentials ->
                proceedWithSetMPin(accountInfo, rotatedCredentials, expiry, cardNo, result, callback)
            },
            onError = { code, errorMessage ->
                controller.sendErrorResponse(102, code, errorMessage, "${eventName}_initiateMpin", callback)
            },
            requestCode = 102
        )
    }

    /**
     * Request-level failures use the same code and event name as credential-capture failures, so
     * the caller sees one error path for both.
     */
    override fun onApiError(errorCode: Int, errorMessage: String) {
        controller.sendErrorResponse(102, errorCode, errorMessage, "${eventName}_initiateMpin", callback)
    }

    /**
     * Runs only from the credential manager's success lambda; its own failures go to
     * SetMPinCallback through ApiResponseHelper.postError rather than through sendErrorResponse.
     */
    private fun proceedWithSetMPin(
        accountInfo: AccountInfo,
        credList: List<Credential>,
        expiry: String,
        cardNo: String,
        result: InitiateMPinResponseResult,
        callback: PayUUPIBoltCallBack
    ) {
        val accountNo = accountInfo.accountNumber
        val formatType = accountInfo.formatType
        val npciOTPTxnId = result.otpNpciTranId
        var npciTranID = result.npciTranId

        // When the response has no NPCI transaction id, the npciTxnId passed in at construction
        // is used, so the set request always carries one of the two.
        if (npciTranID.isNullOrEmpty()) {
            npciTranID = npciTxnId
        }

        // The VPA and card number pass through maskAllButLast5 before logging; the account number
        // and both transaction ids are logged unchanged.
        val logData = JSONObject().apply {
            put("accountNo", accountNo)
            put("vpa", maskAllButLast5(accountInfo.vpa))
            put("cardNo", maskAllButLast5(cardNo))
            put("npciTxnId", npciTranID)
            put("otpTxnId", npciOTPTxnId)
        }
        // Logged under the fixed event name setMPIN_setMpin, not one derived from eventName.
        controller.logRequest("setMPIN_setMpin", logData.toString())

        val apiClient = controller.managementRepository
        val accountId = accountInfo.accountId
        val txnId = controller.txnId
        val apiCallback = SetMPinCallback(callback, controller)

        val headerMap = RequestHeaders.buildHeaders()
        val deviceInfo = DeviceInfoCollector.deviceInfo
        // This check comes after the log call, so a set-M-PIN log entry is written even when the
        // request is never sent.
        if (deviceInfo == null) {
            ApiResponseHelper.postError(apiCallback, 1, "Request body missing")
            return
        }

        // The request is only sent when NPCI returned more than one credential; with fewer the
        // error goes to SetMPinCallback with code 1.
        if (credList.size > 1) {
            // Each subtype is matched by its first occurrence and may be absent, giving null in
            // the request; for example, a list of [SMS, MPIN] passes the size check with a null
            // ATM credential.
            val otpCredential = credList.firstOrNull { it.credentialSubType == "SMS" }
            val atmCredential = credList.firstOrNull { it.credentialSubType == "ATMPIN" }
            val mpinCredential = credList.firstOrNull { it.credentialSubType == "MPIN" }

            val requestStr = SetMPinRequest(
                otpCredential,
                deviceInfo,
                accountId,
                expiry,
                formatType,
                cardNo,
                mpinCredential,
                atmCredential,
                npciTranID,
                npciOTPTxnId,
                txnId
            ).getJSONObject().toString()

            // Each call creates a new executor; the reply is handed to SetMPinTaskResponse
            // together with the repository and apiCallback.
            HttpRequestExecutor().execute(
                "Post",
                NetworkRequestFactory.buildNetworkData(headerMap, requestStr, ApiUrls.mpinSetupUrl),
                SetMPinTaskResponse(apiClient, apiCallback)
            )
        } else {
            // Uses code 1, the same code as the missing-device-info case above.
            ApiResponseHelper.postError(apiCallback, 1, "Something went wrong, please try again")
        }
    }
}

/*
 * Acts as the single entry point of the UPI plugin. initPayUSDK keeps the activity weakly, copies
 * the init parameters into PluginSession, collects device info, stores the auth token, and then
 * binds CLServices before handing it to SdkInitAction. Every other public feature method builds an
 * action object and passes it, with a distinct numeric code and the caller's callback, to execute
 * on one of three lateinit handlers. Calling a feature before its handler is assigned therefore
 * throws UninitializedPropertyAccessException. Session state lives in PluginSession and
 * AccessTokenHolder, and clearCache and clearData reset it.
 */
package com.payu.upiboltcore

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.features.management.AddAccountAction
import com.payu.upiboltcore.features.management.BalanceEnquiryEventHandler
import com.payu.upiboltcore.features.management.ChangeMpinHandler
import com.payu.upiboltcore.features.management.RaiseDisputeAction
import com.payu.upiboltcore.features.management.TransactionHistoryAction
import com.payu.upiboltcore.features.management.DeRegisterVpaRequestAction
import com.payu.upiboltcore.features.management.DisputeListRequestAction
import com.payu.upiboltcore.features.management.DisputeTypeListAction
import com.payu.upiboltcore.features.management.InitiateMpinAction
import com.payu.upiboltcore.features.management.RemoveAccountAction
import com.payu.upiboltcore.features.management.TransactionStatusAction
import com.payu.upiboltcore.features.management.UpiManagementController
import com.payu.upiboltcore.features.registration.GetBankListLambda
import com.payu.upiboltcore.features.registration.UpiRegistrationHandler
import com.payu.upiboltcore.features.registration.RequestAccountListLambda
import com.payu.upiboltcore.features.registration.RegisterVpaAction
import com.payu.upiboltcore.features.transaction.GetProfileAction
import com.payu.upiboltcore.features.transaction.PaymentStarter
import com.payu.upiboltcore.features.transaction.UpiTransactionHandler
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.PayUPluginInitParams
import com.payu.upiboltcore.network.AccessTokenHolder
import com.payu.upiboltcore.network.NetworkRequestFactory
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.network.UpiTokenApiClient
import com.payu.upiboltcore.npci.DeviceInfoCollector
import com.payu.upiboltcore.npci.CLCredentialManager
import com.payu.upiboltcore.utils.PreferenceStore
import org.npci.upi.security.services.CLServices
import java.lang.ref.WeakReference
import java.util.UUID

object PayUUPIPlugin {

    internal val commonHeaders: RequestHeaders = RequestHeaders()
    internal val networkRequestFactory: NetworkRequestFactory = NetworkRequestFactory()
    /**
     * Property initialisers run in declaration order, so commonHeaders and networkRequestFactory
     * must stay declared above this line or the client would receive nulls.
     */
    internal val tokenApiClient: UpiTokenApiClient = UpiTokenApiClient(commonHeaders, networkRequestFactory)
    /**
     * Each service holds its concrete handler, created once CLServices is bound.
     */
    internal lateinit var transactionService: UpiTransactionHandler
    internal lateinit var managementService: UpiManagementController
    internal lateinit var registrationService: UpiRegistrationHandler

    /**
     * The service is held weakly so it can be collected. initCLServices checks isInitialized
     * before dereferencing, and treats a cleared reference the same as one that was never set.
     */
    internal lateinit var clServicesRef: WeakReference<CLServices>
    /**
     * Reading this before it is assigned throws, like the other lateinit fields.
     */
    internal lateinit var credentialManager: CLCredentialManager
    /**
     * This stays null until initPayUSDK runs. Readers use activityRef?.get(), so a missing or
     * collected activity yields null rather than an exception.
     */
    internal var activityRef: WeakReference<FragmentActivity>? = null

    /**
     * Order matters here. activityRef must be set before initCLServices, which reads it for
     * initService. The PluginSession fields are filled before any CLServices callback can fire and
     * read them.
     */
    fun initPayUSDK(
        activity: FragmentActivity, initParams: PayUPluginInitParams,
        authToken: String, payUUPIProCallBack: PayUUPIBoltCallBack
    ) {
        activityRef = WeakReference(activity)
        PluginSession.initParams = initParams
        PluginSession.initTxnId = initParams.initTxnId
        // Each bank id is mapped to its pluginName, so an empty bankIds list leaves issuingBanks
        // empty rather than null.
        PluginSession.issuingBanks = initParams.bankIds.map { it.pluginName }
        DeviceInfoCollector.collectDeviceInfo(activity)
        // The token is stored before binding, so SdkInitAction and later actions see it.
        setAuthToken(authToken)
        // SdkInitAction is the ready callback. It runs either from the connection listener after a
        // fresh bind or immediately when a live CLServices is reused.
        initCLServices(payUUPIProCallBack, SdkInitAction(activity, initParams, payUUPIProCallBack))
    }

    /**
     * The session id and start time are generated fresh on every call; the session id becomes the
     * current session's, while both reach the listener only when initService actually runs.
     */
    private fun initCLServices(payUUPIProCallBack: PayUUPIBoltCallBack, onCLServicesReady: (CLServices) -> Unit) {
        val transactionStartTime = System.currentTimeMillis()
        val sessionId = UUID.randomUUID().toString()
        PluginSession.sessionId = sessionId
        // CLServices is bound on the first call, or again once the weakly held service has been
        // collected; otherwise later calls reuse the stored reference and skip initService, so a
        // second initPayUSDK does not rebind to the new activity.
        val clServices = if (::clServicesRef.isInitialized) clServicesRef.get() else null
        if (clServices == null)
            // If the activity is gone, activityRef?.get() passes null to initService.
            CLServices.initService(activityRef?.get(), CLServiceConnectionListener(onCLServicesReady, payUUPIProCallBack, transactionStartTime, sessionId))
        else
            onCLServicesReady(clServices)
    }

    /**
     * This overwrites the single global token. It can be called again later to replace the token
     * without reinitialising the SDK.
     */
    fun setAuthToken(authToken: String) {
        AccessTokenHolder.accessToken = authToken
    }

    /**
     * All filters default to null and are forwarded unchanged. The lambda also receives
     * registrationService itself, so it can call back into the handler that runs it.
     */
    fun getAccountsList(
        bankCode: String? = null,
        requestType: String? = null,
        iin: String? = null,
        bankId: String? = null,
        accountType: String? = null,
        payuApiCallBack: PayUUPIBoltCallBack
    ) {
        // Every feature method follows this shape: execute(code, callback, action). The action
        // receives the same callback as execute does.
        registrationService.execute(
            113,
            payuApiCallBack,
            RequestAccountListLambda(
                registrationService,
                bankCode, requestType, iin, bankId, accountType, payuApiCallBack
            )
        )
    }

    fun getBankList(payuApiCallBack: PayUUPIBoltCallBack) {
        registrationService
            .execute(105, payuApiCallBack,
                GetBankListLambda(registrationService, payuApiCallBack)
            )
    }

    /**
     * The card number and expiry are forwarded exactly as given, with no formatting or validation
     * here.
     */
    fun setMpin(account: AccountInfo, cardNo: String, exp: String, payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            102,
            payUUpiProCallBack,
            InitiateMpinAction(payUUpiProCallBack, managementService, account, cardNo, exp)
        )
    }

    fun changeMpin(account: AccountInfo, callback: PayUUPIBoltCallBack) {
        managementService.execute(
            106,
            callback,
            ChangeMpinHandler(account, managementService, callback)
        )
    }

    fun checkBalance(account: AccountInfo, callback: PayUUPIBoltCallBack) {
        managementService.execute(
            104,
            callback,
            BalanceEnquiryEventHandler(account, managementService, callback)
        )
    }

    /**
     * RaiseDisputeAction takes its arguments in a different order from this signature (txnId,
     * query, handler, callback, queryType, refId). Keep that order in mind when editing, because
     * refId and queryType are both nullable Strings and would not be caught if swapped.
     */
    fun raiseDispute(
        txnId: String,
        refId: String?,
        query: String,
        queryType: String?,
        payUUpiProCallBack: PayUUPIBoltCallBack
    ) {
        managementService.execute(
            110,
            payUUpiProCallBack,
            RaiseDisputeAction(txnId, query, managementService, payUUpiProCallBack, queryType, refId)
        )
    }

    fun addAccount(accountInfo: AccountInfo, payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            132,
            payUUpiProCallBack,
            AddAccountAction(accountInfo, managementService, payUUpiProCallBack)
        )
    }

    fun registerVPA(vpa: String, accountInfo: AccountInfo, payUUpiProCallBack: PayUUPIBoltCallBack) {
        registrationService.execute(
            117,
            payUUpiProCallBack,
            RegisterVpaAction(vpa, registrationService, payUUpiProCallBack, accountInfo)
        )
    }

    /**
     * PaymentStarter receives its arguments positionally, so inserting or reordering parameters
     * silently shifts them. The false and the trailing 0 are passed as given.
     */
    fun makePayment(
        amount: String, account: AccountInfo, payeeName: String, payeeVpa: String,
        note: String? = null, txnId: String,mcc: String? = null,merchantId: String? = null, initMode: String, purpose: String,
        refUrl: String? = null,payeeAccountNo: String? = null,payUUpiProCallBack: PayUUPIBoltCallBack
    ) {
        transactionService.execute(
            103, payUUpiProCallBack,
            PaymentStarter(amount, payeeName, payeeVpa, txnId, initMode, purpose,
                transactionService,
                payUUpiProCallBack, payeeAccountNo, note, account,false,mcc,merchantId,refUrl,
                 apiFailureCallback = PluginSession.initParams?.apiFailureCallback, 0)
        )
    }

    fun getProfile(payUUpiProCallBack: PayUUPIBoltCallBack) {
        transactionService.execute(
            116,
            payUUpiProCallBack,
            GetProfileAction(transactionService, payUUpiProCallBack)
        )
    }

    fun getDisputeList(payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            111,
            payUUpiProCallBack,
            DisputeListRequestAction(managementService, payUUpiProCallBack)
        )
    }

    fun removeAccount(account: AccountInfo, payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            118, payUUpiProCallBack,
            RemoveAccountAction(account, managementService, payUUpiProCallBack)
        )
    }

    fun deregisterVpa(payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            112,
            payUUpiProCallBack,
            DeRegisterVpaRequestAction(managementService, payUUpiProCallBack)
        )
    }

    fun getTransactionHistoryList(startDate : String, endDate : String, payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            109,
            payUUpiProCallBack,
            TransactionHistoryAction(payUUpiProCallBack, managementService, startDate, endDate)
        )
    }

    fun getDisputeTypeList(upiTxnRefNo : String, payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            131,
            payUUpiProCallBack,
            DisputeTypeListAction(payUUpiProCallBack, managementService, upiTxnRefNo
            )
        )
    }

    fun checkDisputeStatus(txnId: String, payUUpiProCallBack: PayUUPIBoltCallBack) {
        managementService.execute(
            133,
            payUUpiProCallBack,
            TransactionStatusAction(payUUpiProCallBack, managementService, txnId)
        )
    }

    /**
     * This reads the preference file directly and does not need initPayUSDK. It returns null when
     * no number was ever stored.
     */
    fun getRegisteredMobileNumber(context: Context): String? {
        return context.getSharedPreferences("PayUPluginSP", Context.MODE_PRIVATE)
            .getString("sp_registered_mobile", null)
    }

    /**
     * Only the in-memory session is reset. The token, the CLServices reference, the activity and
     * the handlers are kept, so later calls still reuse the bound service.
     */
    fun clearCache() {
        PluginSession.registrationStatus = null
        PluginSession.initParams = null
        // accountVpas is emptied in place rather than set to null. It is skipped when it is
        // already null.
        PluginSession.accountVpas?.clear()
        PluginSession.sessionId = null
        PluginSession.activeCalls.clear()
        PluginSession.initTxnId = null
        PluginSession.otpAttemptCount = null
    }

    /**
     * Preferences are cleared only while the activity is still reachable. If the activity has been
     * collected, only the in-memory cache is reset and no error is reported.
     */
    fun clearData() {
        clearCache()
        activityRef?.get()?.baseContext?.let {
            PreferenceStore.clearPreferences(it)
        }
    }

}

/*
 * Runs as the ready handler once CL is bound. On the given CLServices it builds one registration
 * manager, one list-keys controller and one credential manager. It stores the transaction,
 * management and registration services in PayUUPIPlugin's shared fields. It then runs init under
 * request 101 as a chain of asynchronous steps: fetch the list keys and store them in
 * InternalConfig, then request a token. Only once the token arrives does it report success and
 * start the device status check. A failure in either step is reported as a 101 error carrying the
 * code and message it was given.
 */
package com.payu.upiboltcore

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upiboltcore.features.management.ManagementService
import com.payu.upiboltcore.features.management.UpiManagementController
import com.payu.upiboltcore.features.registration.UpiRegistrationHandler
import com.payu.upiboltcore.features.registration.RegistrationApi
import com.payu.upiboltcore.features.transaction.MakePaymentService
import com.payu.upiboltcore.features.transaction.UpiTransactionHandler
import com.payu.upiboltcore.models.PayUPluginInitParams
import com.payu.upiboltcore.npci.ListKeysController
import com.payu.upiboltcore.npci.CLCredentialManager
import com.payu.upiboltcore.npci.UpiRegistrationManager
import org.npci.upi.security.services.CLServices

/**
 * Sets the session up on the bound [CLServices]: creates the services every public call uses,
 * fetches the list keys, registers the app with CL and reports init under 101. Once init has
 * succeeded it checks the device's binding, which reports under 107.
 */
internal class SdkInitAction(
    private val activity: FragmentActivity,
    private val initParams: PayUPluginInitParams,
    private val callback: PayUUPIBoltCallBack
) : (CLServices) -> Unit {

    override fun invoke(clServices: CLServices) {
        val registrationManager = UpiRegistrationManager(PayUUPIPlugin.tokenApiClient, clServices)
        val listKeysController = ListKeysController(PayUUPIPlugin.tokenApiClient, clServices)
        val credentialManager = CLCredentialManager(activity, clServices, registrationManager)
        val registration = UpiRegistrationHandler(activity, RegistrationApi(), registrationManager)
        // The shared services are stored before the asynchronous init chain starts, so they stay
        // set even if init later fails.
        PayUUPIPlugin.credentialManager = credentialManager
        PayUUPIPlugin.transactionService = UpiTransactionHandler(
            activity, MakePaymentService(PayUUPIPlugin.commonHeaders, PayUUPIPlugin.networkRequestFactory), credentialManager
        )
        PayUUPIPlugin.managementService = UpiManagementController(
            activity, ManagementService(PayUUPIPlugin.commonHeaders, PayUUPIPlugin.networkRequestFactory), credentialManager
        )
        PayUUPIPlugin.registrationService = registration

        // execute stamps startTime and resolves 101's event name. Both the success report and the
        // failure report carry that event name and the time taken since this point.
        registration.execute(101, callback) { eventName ->
            val onFailure = { code: Any?, message: Any? ->
                registration.sendErrorResponse(101, code as Int, message as String, eventName, callback)
            }
            // The trust flow reads the keys from InternalConfig.
            listKeysController.requestListKeys(activity, onSuccess = { listKeys ->
                InternalConfig.listKeysResponse = listKeys
                registrationManager.requestTokenInternal(activity, 101, onToken = {
                    registration.sendSuccessResponse(101, "SDK initialized", eventName, callback)
                    registration.checkDeviceStatus(false, initParams.otpVerificationInterface, callback)
                }, onFailure = onFailure, retryCount = 0)
            }, onFailure = onFailure)
        }
    }
}

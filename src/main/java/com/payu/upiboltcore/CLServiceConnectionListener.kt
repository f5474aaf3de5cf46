/*
 * Bridges the CL service binding to the plugin. On connect it keeps the services in the plugin's
 * shared weak reference, logs a successful init-service response when an activity is still
 * referenced, then hands the services to the ready handler. On disconnect it reports a 101 failure
 * with code 1.
 */
package com.payu.upiboltcore

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.utils.AnalyticsLogger
import org.npci.upi.security.services.CLServices
import org.npci.upi.security.services.ServiceConnectionStatusNotifier
import java.lang.ref.WeakReference

/**
 * Listens for the CL service binding: keeps the bound [CLServices] in
 * [PayUUPIPlugin.clServicesRef] and hands it on to [onCLServicesReady]; a lost binding fails init.
 */
internal class CLServiceConnectionListener(
    private val onCLServicesReady: (CLServices) -> Unit,
    private val callback: PayUUPIBoltCallBack,
    private val startTime: Long,
    private val sessionId: String
) : ServiceConnectionStatusNotifier {

    override fun serviceConnected(services: CLServices) {
        // This is set before onCLServicesReady runs, so anything reading clServicesRef during that
        // call sees these services.
        PayUUPIPlugin.clServicesRef = WeakReference(services)
        // The log is skipped when activityRef or its activity is gone; the ready handler still
        // runs.
        PayUUPIPlugin.activityRef?.get()?.let {
            AnalyticsLogger.log(
                it, "initService", "", false, "SDK_CORE_PAYU_Response", sessionId,
                System.currentTimeMillis() - startTime, status = "success"
            )
        }
        onCLServicesReady(services)
    }

    override fun serviceDisconnected() {
        callback.onPayUFailure(PayUUPIBoltResponse(101, 1, "SDK Not initialized"))
    }
}

package com.payu.upiboltcore

import android.Manifest
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.PayUPluginInitParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.npci.upi.security.services.CLServices
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.keystore.InMemoryKeyStore
import standin.radio.PhoneRadio
import standin.upiserver.UpiApiServer
import java.net.URI
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A host app around the library: an AppCompatActivity, the UPI API server stand-in and the CL
 * pad, with helpers to wait for the library's callbacks and to play the device.
 */
@RunWith(RobolectricTestRunner::class)
abstract class UpiHost {

    protected lateinit var server: UpiApiServer
    protected lateinit var host: ActivityController<AppCompatActivity>
    protected val activity: AppCompatActivity get() = host.get()
    protected val callback = Recorder()

    @Before
    fun startHost() {
        // The key store, radio and library cache are reset so that no state carries over from the
        // last test.
        InMemoryKeyStore.install()
        PhoneRadio.reset()
        PayUUPIPlugin.clearCache()
        server = UpiApiServer(TOKEN)
        // ApiUrls reads the base URL once, so every server of this run takes the first one's port.
        server.start(System.getProperty(BASE_URL)?.let { URI(it).port } ?: 0)
        System.setProperty(BASE_URL, server.baseUrl())
        // No PIN, OTP or new PIN carries over; tests that need one type it in themselves.
        for (subtype in listOf("SMS", "ATMPIN", "MPIN", "NMPIN")) CLServices.setTypedValue(subtype, null)
        val app = RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID keeps the device id stable; one test clears it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-android-id")
        // Binding sends an SMS, so the permission is granted by default; one test denies it.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    @After
    fun stopHost() = server.stop()

    fun initParams(phone: String = PHONE, apiFailureCallback: ApiFailedCallback? = null) = PayUPluginInitParams(
        mKey = "host-key", appId = "com.payu.upiboltcore.host", subscriptionId = "1", phone = phone,
        email = "asha@example.com", refId = "host-ref", initTxnId = "host-txn", bankIds = listOf(PluginType.BHIM),
        apiFailureCallback = apiFailureCallback
    )

    /** Inits the library; returns the 101 response. */
    fun init(params: PayUPluginInitParams = initParams()): PayUUPIBoltResponse {
        PayUUPIPlugin.initPayUSDK(activity, params, TOKEN, callback)
        return callback.await(101)
    }

    /** Inits the library and binds the device as its radio would; returns the 107 response. */
    fun initAndBind(params: PayUPluginInitParams = initParams()): PayUUPIBoltResponse {
        // Binding only starts after a successful init.
        assertEquals(0, init(params).code)
        bindDevice(params.getPhone())
        return callback.await(107)
    }

    /** Carries the binding SMS and lets the 5 s status check run. */
    fun bindDevice(fromMobile: String) {
        // Retried on each looper pass until the radio reports the SMS carried.
        waitFor { PhoneRadio.carry(activity, server, fromMobile) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    /** The accounts the host's mobile holds at [bankCode], as the library lists them. */
    fun accountsAt(bankCode: String): List<AccountInfo> {
        PayUUPIPlugin.getAccountsList(bankCode, "MOBILE", payuApiCallBack = callback)
        val response = callback.await(113)
        assertEquals(0, response.code)
        @Suppress("UNCHECKED_CAST")
        return response.result as List<AccountInfo>
    }

    /**
     * Waits for the [count]th SMS that the server sent to the host's mobile and returns its OTP,
     * leaving the main looper alone so the library has not gone on yet.
     */
    fun otpSent(count: Int): String {
        val end = System.currentTimeMillis() + 10_000
        while (server.smsSentTo(PHONE).size < count) {
            if (System.currentTimeMillis() > end) fail("No OTP sent")
            Thread.sleep(5)
        }
        // Takes the first run of six digits in that SMS; count starts at 1.
        return Regex("\\d{6}").find(server.smsSentTo(PHONE)[count - 1])!!.value
    }

    /** The library's callback: keeps every response until a test takes it. */
    class Recorder : PayUUPIBoltCallBack {
        val responses = CopyOnWriteArrayList<PayUUPIBoltResponse>()

        override fun onPayUSuccess(response: PayUUPIBoltResponse) {
            // Successes and failures land in one list, so await sees both.
            responses.add(response)
        }

        override fun onPayUFailure(response: PayUUPIBoltResponse) {
            responses.add(response)
        }

        /** Waits for the next response to [requestType], running the main looper meanwhile. */
        fun await(requestType: Int): PayUUPIBoltResponse {
            var found: PayUUPIBoltResponse? = null
            waitFor {
                // The oldest response of that type is taken first; responses of other types stay
                // for later awaits.
                found = responses.firstOrNull { it.requestType == requestType }
                found != null
            }
            // Removing it lets the next await of the same type get the next response.
            responses.remove(found)
            return found!!
        }
    }

    companion object {
        const val TOKEN = "host-auth-token"
        const val PHONE = "9876543210"
        const val BASE_URL = "upi.plugin.baseUrl"

        /** Runs the main looper until [done], giving the HTTP threads up to 10 s. */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                // Library callbacks are posted to the main looper, which Robolectric only runs
                // when it is idled.
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                if (System.currentTimeMillis() > end) fail("Timed out waiting for the library")
                // The short sleep lets the HTTP threads get on between passes.
                Thread.sleep(5)
            }
        }
    }
}

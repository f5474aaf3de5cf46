package host

import android.Manifest
import android.os.Looper
import android.provider.Settings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.keystore.InMemoryKeyStore
import standin.radio.PhoneRadio
import standin.upiserver.UpiApiServer
import java.time.Duration

/**
 * Runs [ExampleHostActivity] on Robolectric against the stand-ins: the UPI API server on this
 * machine, the CL pad, the keystore, and the phone's radio, played here as the device would.
 */
@RunWith(RobolectricTestRunner::class)
class RunExample {

    @Test
    fun run() {
        val server = UpiApiServer(TOKEN)
        server.start(0)
        System.setProperty("upi.plugin.baseUrl", server.baseUrl())
        InMemoryKeyStore.install()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "example-android-id")
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        try {
            val activity = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()
            activity.start(TOKEN)
            // The device: the radio carries the binding SMS, then the 5 s status check runs.
            runUntil { PhoneRadio.carry(activity, server, "919876543210") }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            runUntil { activity.finished }
        } finally {
            // This runs in finally, so a failed check or a thrown exception still stops the
            // server.
            server.stop()
        }
    }

    /**
     * Library callbacks are posted to the main looper, and Robolectric runs that looper only when
     * it is idled. So each pass idles it, then sleeps 5 ms to let OkHttp's threads deliver.
     */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            // Wall-clock limit of 30 s. When it passes, check throws IllegalStateException and the
            // test fails.
            check(System.currentTimeMillis() < end) { "The example did not finish" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    companion object {
        const val TOKEN = "example-auth-token"
    }
}

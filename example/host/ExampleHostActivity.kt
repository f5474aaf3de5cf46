package host

import androidx.appcompat.app.AppCompatActivity
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.PayUPluginInitParams
import org.npci.upi.security.services.CLServices
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A host app's screen: it starts the library, then, each call after the previous one answered,
 * lists the banks and the user's accounts at the first bank, registers a VPA for the first
 * account, checks its balance, pays a friend and lists the day's transactions. It prints every
 * answer; the UPI PIN is what the user types on the CL pad.
 */
class ExampleHostActivity : AppCompatActivity(), PayUUPIBoltCallBack {

    private lateinit var account: AccountInfo
    private var paid = false

    /** True once the last call has answered, or any call failed. */
    var finished = false
        private set

    /**
     * Only init is called here. Every later call is started from onPayUSuccess once the one before
     * it has answered.
     */
    fun start(authToken: String) {
        val params = PayUPluginInitParams(
            mKey = "example-key", appId = packageName, subscriptionId = "1", phone = "9876543210",
            email = "asha@example.com", refId = "example-ref", initTxnId = "example-init", bankIds = listOf(PluginType.BHIM)
        )
        // This activity is both the Context and the callback, so every answer comes back to
        // onPayUSuccess or onPayUFailure below.
        PayUUPIPlugin.initPayUSDK(this, params, authToken, this)
    }

    override fun onPayUSuccess(response: PayUUPIBoltResponse) {
        // Only a 104 answer has its result printed, as the balance. For the other types only the
        // message is shown, cut to 80 characters.
        val balance = if (response.requestType == 104) " (balance ${response.result})" else ""
        println("${response.requestType} success: ${response.message?.take(80)}$balance")
        // A type with no branch here starts nothing further, and it does not set finished.
        when (response.requestType) {
            107 -> PayUUPIPlugin.getBankList(this)
            // The cast throws if result is not a List. first() throws NoSuchElementException when
            // the list holds no PayUBankData.
            105 -> PayUUPIPlugin.getAccountsList(
                bankCode = (response.result as List<*>).filterIsInstance<PayUBankData>().first().bankCode,
                requestType = "MOBILE", payuApiCallBack = this
            )
            113 -> {
                // Stored so that every later call uses the same account. first() throws when
                // result has no AccountInfo.
                account = (response.result as List<*>).filterIsInstance<AccountInfo>().first()
                PayUUPIPlugin.registerVPA("asha@standin", account, this)
            }
            117 -> {
                // The VPA is set on the account only after registration has succeeded, so the
                // balance check and the payment get the account with it.
                account.vpa = "asha@standin"
                // The MPIN is typed only once, before the first balance check. The payment and the
                // second balance check find no other value set here.
                CLServices.setTypedValue("MPIN", "123456")
                PayUUPIPlugin.checkBalance(account, this)
            }
            // The first balance answer leads to the payment. After the payment sets paid, the next
            // balance answer ends the run.
            104 -> if (paid) finished = true else PayUUPIPlugin.makePayment(
                "250", account, "Ravi Kumar", "ravi.kumar@standin", "Dinner", "example-txn-1",
                initMode = "10", purpose = "00", payUUpiProCallBack = this
            )
            103 -> {
                paid = true
                // The start and end are both the current day. Locale.US keeps the digits ASCII
                // whatever the device locale is.
                val today = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())
                PayUUPIPlugin.getTransactionHistoryList(today, today, this)
            }
            // This balance check comes after paid is set, so its answer sets finished.
            109 -> PayUUPIPlugin.checkBalance(account, this)
        }
    }

    override fun onPayUFailure(response: PayUUPIBoltResponse) {
        println("${response.requestType} failure ${response.code}: ${response.message}")
        // Any failure ends the run except one of type 101. After that failure the run keeps
        // waiting for a later answer.
        finished = response.requestType != 101
    }
}

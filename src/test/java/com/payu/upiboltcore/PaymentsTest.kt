package com.payu.upiboltcore

import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.ApiRetryCallback
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.MakePaymentResponseResult
import com.payu.upiboltcore.models.TransactionHistoryListResponseResult
import com.payu.upiboltcore.npci.DeviceInfoCollector
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.npci.upi.security.services.CLServices
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class PaymentsTest : UpiHost() {

    /** What the host's retry callback was offered: the failure, the retry and its count. */
    private class Offer(val failure: PayUUPIBoltResponse, val retry: ApiRetryCallback, val count: Int)

    /**
     * Filled by onApiFailed and read by waitFor on the test thread; each entry keeps its retry
     * handle so a test can accept or decline it later.
     */
    private val offers = CopyOnWriteArrayList<Offer>()
    private lateinit var savings: AccountInfo
    private lateinit var payer: AccountInfo

    @Before
    fun bindAndRegister() {
        initAndBind(initParams(apiFailureCallback = object : ApiFailedCallback {
            override fun onApiFailed(response: PayUUPIBoltResponse, retryCallback: ApiRetryCallback, retryCount: Int) {
                offers.add(Offer(response, retryCallback, retryCount))
            }
        }))
        savings = accountsAt("ALPH")[0]
        payer = accountsAt("BETA")[0]
        PayUUPIPlugin.registerVPA("asha@standin", savings, callback)
        // Every payment test needs a registered VPA as its payee.
        assertEquals(0, callback.await(117).code)
        CLServices.setTypedValue("MPIN", "1234")
    }

    @Test
    fun makePaymentDebitsThePayerAndCreditsThePayee() {
        pay("100")
        val paid = callback.await(103)
        assertEquals(0, paid.code)
        assertEquals("asha@standin", (paid.result as MakePaymentResponseResult).payeeVPA)
        // Worked numbers: the payer starts at 800.0 and the savings account at 15000.0, so paying
        // 100 leaves 700.0 and makes 15100.0. Each check types that account's own PIN.
        assertEquals("700.0", balanceOf(payer, "1234"))
        assertEquals("15100.0", balanceOf(savings, "123456"))
        // The analytics line wraps its payload twice as JSON strings, so it is parsed three times.
        // The payer account 500600700801 appears with only its last five digits shown, as
        // XXXXXXX00801.
        val line = ShadowLog.getLogsForTag("UpiBoltAnalytics").single { "payerAccNo" in it.msg }.msg
        val logged = JSONObject(JSONObject(JSONObject(line).getString("data")).getString("data"))
        assertEquals("XXXXXXX00801", logged.getString("payerAccNo"))
    }

    @Test
    fun makePaymentGetsTheServersErrorForAWrongPinOrTooLittleMoney() {
        // 1000 is more than the payer's 800.0, so the server refuses it; the wrong PIN 9999 is
        // refused next.
        pay("1000")
        assertEquals("Insufficient funds in the account", callback.await(103).message)
        CLServices.setTypedValue("MPIN", "9999")
        pay("100")
        assertEquals("Incorrect UPI PIN", callback.await(103).message)
    }

    @Test
    fun makePaymentNeedsItsMandatoryValues() {
        pay("100", payeeName = "")
        val missing = callback.await(103)
        assertEquals(1, missing.code)
        assertEquals("Mandatory param missing payeeName", missing.message)
    }

    @Test
    fun anAmountThatIsNoNumberIsReportedMissing() {
        // A non-numeric amount is reported the same way as an absent one, and the balance check
        // shows that nothing was debited.
        pay("ten rupees")
        val missing = callback.await(103)
        assertEquals(1, missing.code)
        assertEquals("Mandatory param missing amount", missing.message)
        assertEquals("800.0", balanceOf(payer, "1234"))
    }

    @Test
    fun aFingerprintMismatchIsOfferedForRetryWithTheCountGoingUp() {
        // The stale id makes the server reject the payment with code 66; the working id is kept so
        // it can be restored later.
        val appGenId = useAppGenId("stale")
        pay("100")
        // Instead of failing the callback, the plugin offers a retry, with a count of 0 on the
        // first offer.
        waitFor { offers.size == 1 }
        assertEquals(PayUUPIBoltResponse(103, 66), offers[0].failure)
        assertEquals(0, offers[0].count)
        // Accepting resends while the stale id is still in place, so it fails again and is offered
        // with count 1.
        offers[0].retry.retry(true)
        waitFor { offers.size == 2 }
        assertEquals(1, offers[1].count)

        // Restoring the id before the second retry lets the resent payment succeed on 103.
        useAppGenId(appGenId)
        offers[1].retry.retry(true)
        assertEquals(0, callback.await(103).code)
    }

    @Test
    fun aDeclinedRetryReportsTheOriginalError() {
        useAppGenId("stale")
        pay("100")
        waitFor { offers.isNotEmpty() }
        // Declining the offer passes the original 66 failure to the payment callback.
        offers[0].retry.retry(false)
        val failure = callback.await(103)
        assertEquals(66, failure.code)
        assertEquals("Device fingerprint mismatch", failure.message)
    }

    @Test
    fun withoutARetryCallbackTheMismatchIsReported() {
        useAppGenId("stale")
        // After clearCache, the failure callback given at init no longer receives the mismatch,
        // and it goes straight to the payment callback.
        PayUUPIPlugin.clearCache()
        pay("100")
        assertEquals(66, callback.await(103).code)
        assertTrue(offers.isEmpty())
    }

    @Test
    fun aRefusedTokenIsOfferedForRetryAndReportedWhenDeclined() {
        // A mobile number other than the bound one makes checkBalance fail with code 63, which is
        // offered first with count 0.
        DeviceInfoCollector.deviceInfo!!.mobileNo = "919000000000"
        PayUUPIPlugin.checkBalance(payer, callback)
        waitFor { offers.isNotEmpty() }
        assertEquals(listOf(104, 63, 0), offers[0].let { listOf(it.failure.requestType, it.failure.code, it.count) })
        offers[0].retry.retry(true)
        waitFor { offers.size == 2 }
        assertEquals(1, offers[1].count)
        // Declining the second offer delivers code 63 on 104.
        offers[1].retry.retry(false)
        assertEquals(63, callback.await(104).code)
    }

    @Test
    fun historyListsThePaymentsBetweenTheDates() {
        pay("100")
        callback.await(103)
        // One day in milliseconds, 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        // Yesterday to tomorrow covers the payment just made; two days ago to yesterday covers
        // none.
        assertEquals("Txn history count - 1", history(-day, day).message)
        assertEquals("Txn history count - 0", history(-2 * day, -day).message)
    }

    @Test
    fun historyNeedsBothDates() {
        // An empty start date is reported missing by name.
        PayUUPIPlugin.getTransactionHistoryList("", "01/01/2025", callback)
        val missing = callback.await(109)
        assertEquals(1, missing.code)
        assertEquals("Mandatory param missing startDate", missing.message)

        // With both dates given, missing device info fails the request instead.
        DeviceInfoCollector.deviceInfo = null
        PayUUPIPlugin.getTransactionHistoryList("01/01/2025", "02/01/2025", callback)
        assertEquals("Request body missing", callback.await(109).message)
    }

    @Test
    fun historyRowsKeepTheirAfternoonTimes() {
        val row = JSONObject().put("addedOn", "2026-12-13 12:30:00").put("updatedOn", "2026-12-13 13:05:00")
        // The parser turns the server's 24-hour times into the 12-hour form with an AM/PM marker,
        // so 12:30 and 13:05 must come back as 12:30 PM and 01:05 PM.
        val parsed = TransactionHistoryListResponseResult.getTransactionHistoryListResponseResultFromJSON(JSONArray().put(row))[0]
        val shown = SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.getDefault())
        // Calendar months are zero-based, so 11 matches month 12 in the row.
        assertEquals(shown.format(GregorianCalendar(2026, 11, 13, 12, 30).time), parsed.addedOn)
        assertEquals(shown.format(GregorianCalendar(2026, 11, 13, 13, 5).time), parsed.updatedOn)
    }

    /**
     * Each call gets a random transaction id so that no two payments share one; the fixed
     * positional values are the same in every test.
     */
    private fun pay(amount: String, payeeName: String = "Asha Rao") = PayUUPIPlugin.makePayment(
        amount, payer, payeeName, "asha@standin", "rent", "TXN" + UUID.randomUUID(), "0000", "M100", "10", "00",
        payUUpiProCallBack = callback
    )

    /**
     * checkBalance reads the PIN typed on the CL pad, so the PIN is set first; the result is the
     * balance text.
     */
    private fun balanceOf(account: AccountInfo, pin: String): Any? {
        CLServices.setTypedValue("MPIN", pin)
        PayUUPIPlugin.checkBalance(account, callback)
        return callback.await(104).result
    }

    private fun history(fromOffset: Long, toOffset: Long): PayUUPIBoltResponse {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        // Both offsets are added to the current time, so negative offsets reach back into past
        // days.
        val now = System.currentTimeMillis()
        PayUUPIPlugin.getTransactionHistoryList(
            format.format(Date(now + fromOffset)), format.format(Date(now + toOffset)), callback
        )
        return callback.await(109)
    }

    /** Makes the library send [appGenId] as its app id; returns the one it sent before. */
    private fun useAppGenId(appGenId: String?): String? {
        val previous = DeviceInfoCollector.appGenId
        DeviceInfoCollector.appGenId = appGenId
        // Device info is collected again after the change, so later requests pick up the new id.
        DeviceInfoCollector.collectDeviceInfo(activity)
        return previous
    }
}

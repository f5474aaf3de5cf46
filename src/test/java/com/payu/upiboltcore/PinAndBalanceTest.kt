/*
 * Exercises setMpin, changeMpin and checkBalance through the plugin, and calls two parsers and the
 * credential receiver directly. Each test binds a fresh device. PINs are chosen by typing values
 * on the CL pad before a call: MPIN for the current PIN (or the PIN being set), NMPIN for the new
 * PIN in changeMpin and SMS for the OTP. balanceOf starts a balance check and waits for its 104
 * response, so a correct PIN gives the balance text and a wrong one gives the server's message.
 */
package com.payu.upiboltcore

import android.os.Bundle
import com.payu.upiboltcore.features.management.BalanceEnquiryApiCallback
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.BalanceEnquiryResponse
import com.payu.upiboltcore.models.Credential
import com.payu.upiboltcore.models.InitiateMPinResponseResult
import com.payu.upiboltcore.npci.CredentialResultReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.npci.upi.security.services.CLServices

class PinAndBalanceTest : UpiHost() {

    @Before
    fun bind() {
        initAndBind()
    }

    @Test
    fun setMpinSetsTheUpiPinThatBalanceThenTakes() {
        val account = accountsAt("ALPH")[1]
        CLServices.setTypedValue("MPIN", "4321")
        // setMpin takes the card digits and the expiry. The OTP is typed only once the server has
        // sent it, and otpSent leaves the looper alone, so the plugin is still waiting for it.
        PayUUPIPlugin.setMpin(account, "234567", "06/2028", callback)
        CLServices.setTypedValue("SMS", otpSent(1))
        assertEquals(0, callback.await(102).code)
        // The second ALPH account holds 2500.0, and the 4321 just set now opens it.
        assertEquals("2500.0", balanceOf(account).result)
    }

    @Test
    fun setMpinNeedsTheCardAndChecksItWithTheServer() {
        val account = accountsAt("ALPH")[1]
        // An empty card number is caught before the expiry is checked, and an expiry without a
        // slash is reported missing as well.
        PayUUPIPlugin.setMpin(account, "", "06/28", callback)
        val missing = callback.await(102)
        assertEquals(1, missing.code)
        assertEquals("Mandatory param missing cardNo", missing.message)
        PayUUPIPlugin.setMpin(account, "234567", "0628", callback)
        assertEquals("Mandatory param missing expiry", callback.await(102).message)

        CLServices.setTypedValue("MPIN", "4321")
        // Card 999999 gets past the local checks and is refused by the server after the OTP.
        PayUUPIPlugin.setMpin(account, "999999", "06/28", callback)
        CLServices.setTypedValue("SMS", otpSent(1))
        assertEquals("Incorrect debit card details", callback.await(102).message)
    }

    @Test
    fun changeMpinNeedsTheOldPinAndSetsTheNewOne() {
        val account = accountsAt("ALPH")[0]
        // MPIN carries the old PIN and NMPIN the new one; 000000 is not the first ALPH account's
        // PIN.
        CLServices.setTypedValue("MPIN", "000000")
        CLServices.setTypedValue("NMPIN", "654321")
        PayUUPIPlugin.changeMpin(account, callback)
        assertEquals("Incorrect UPI PIN", callback.await(106).message)

        CLServices.setTypedValue("MPIN", "123456")
        PayUUPIPlugin.changeMpin(account, callback)
        assertEquals(0, callback.await(106).code)
        // The new PIN 654321 now opens the 15000.0 balance.
        CLServices.setTypedValue("MPIN", "654321")
        assertEquals("15000.0", balanceOf(account).result)
    }

    @Test
    fun checkBalanceNeedsTheRightPin() {
        val account = accountsAt("ALPH")[0]
        CLServices.setTypedValue("MPIN", "111111")
        assertEquals("Incorrect UPI PIN", balanceOf(account).message)
    }

    @Test
    fun checkBalanceFailsWhenNoPinIsTyped() {
        // startHost clears every typed value, so with no MPIN the plugin gives code 1 and its
        // generic message.
        val failure = balanceOf(accountsAt("ALPH")[0])
        assertEquals(1, failure.code)
        assertEquals("Something went wrong, please try again", failure.message)
    }

    @Test
    fun aBalanceThatIsNoNumberIsAnInvalidResponse() {
        // A balance of "NA" is not a number, so the callback reports the response as invalid
        // instead of passing it on.
        val response = BalanceEnquiryResponse.getBalanceEnquiryResponseFromJSON(
            """{"status":200,"result":{"status":"S","accountInfo":{"accountId":"ACC1001","accountBalance":"NA"}}}"""
        )
        val controller = PayUUPIPlugin.managementService
        // The response is fed straight into the callback, without going through the network.
        BalanceEnquiryApiCallback(callback, controller, "checkBalance").onApiSuccess(response)
        val failure = callback.await(104)
        assertEquals(1, failure.code)
        assertEquals("Invalid Api Response", failure.message)
    }

    @Test
    fun aCredentialBlockWithoutItsDataFails() {
        val failures = mutableListOf<Any?>()
        val controls = JSONObject("""{"CredAllowed":[{"type":"PIN","subtype":"MPIN"}]}""")
        // One block is empty JSON and the other names its subtype but carries no data; both are
        // sent with result code 1.
        for (block in listOf("{}", "{\"reqBalEnq\":{\"subtype\":\"MPIN\"}}")) {
            // Both lambdas add to the same list, so a single distinct message shows that the two
            // sends ended the same way.
            CredentialResultReceiver("reqBalEnq", controls, { failures.add(it) }, { _, message -> failures.add(message) },
                PayUUPIPlugin.clServicesRef.get()!!).send(1, Bundle().apply { putSerializable("credBlocks", hashMapOf("MPIN" to block)) })
        }
        waitFor { failures.size == 2 }
        assertEquals(listOf("Something went wrong, please try again"), failures.distinct())
    }

    @Test
    fun anInitiateMpinResultWritesItsCredentialAsJson() {
        // Only the credential matters here: it has to come out as a nested JSON object, not a
        // string.
        val result = InitiateMPinResponseResult("R1", "N1", "O1", null, null, "", "", Credential(credentialType = "PIN"), "S", "")
        assertEquals("PIN", result.getJSONObject().getJSONObject("credential").getString("credentialType"))
    }

    private fun balanceOf(account: AccountInfo) = PayUUPIPlugin.checkBalance(account, callback).let { callback.await(104) }
}

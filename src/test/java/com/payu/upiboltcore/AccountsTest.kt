/*
 * Exercises the profile, add-account, remove-account and deregistration calls from end to end,
 * through the UpiHost base's helpers. Before each test it inits and binds the device, fetches the
 * accounts at bank ALPH, and registers the VPA on the first account. It waits for 117 to succeed,
 * so each test starts with ACC1001 on the profile. Answers arrive asynchronously and are read back
 * by request type through callback.await. Repeating each call checks the server's error message
 * for a duplicate or missing case.
 */
package com.payu.upiboltcore

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.constants.ApiUrls
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.RemoveAccountResponseResult
import com.payu.upiboltcore.models.RequestInfo
import com.payu.upiboltcore.network.HttpRequestExecutor
import com.payu.upiboltcore.network.RequestHeaders
import com.payu.upiboltcore.npci.DeviceInfoCollector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

class AccountsTest : UpiHost() {

    private lateinit var accounts: List<AccountInfo>

    @Before
    fun bindAndRegister() {
        initAndBind()
        accounts = accountsAt("ALPH")
        PayUUPIPlugin.registerVPA("asha@standin", accounts[0], callback)
        assertEquals(0, callback.await(117).code)
    }

    @Test
    fun getProfileDeliversTheServersAccountsAndKeepsTheirVpas() {
        // The VPA cache is cleared first, so the assertion shows that getProfile refills it from
        // the server's answer.
        PluginSession.accountVpas.clear()
        assertEquals(listOf("ACC1001"), profileAccountIds())
        assertEquals("asha@standin", PluginSession.accountVpas["ACC1001"])
    }

    @Test
    fun getProfileReportsTheServersError() {
        // A different token makes the server answer 401, and getProfile reports that code under
        // 116.
        PayUUPIPlugin.setAuthToken("revoked")
        PayUUPIPlugin.getProfile(callback)
        assertEquals(401, callback.await(116).code)
    }

    @Test
    fun addAccountAddsItUnderTheCachedVpa() {
        PayUUPIPlugin.addAccount(accounts[1], callback)
        assertEquals(0, callback.await(132).code)
        // The added account is cached under the VPA that registration stored for ACC1001.
        assertEquals("asha@standin", PluginSession.accountVpas["ACC1002"])
        assertEquals(listOf("ACC1001", "ACC1002"), profileAccountIds())

        // Adding the same account a second time is rejected, with a message that names the cached
        // VPA.
        PayUUPIPlugin.addAccount(accounts[1], callback)
        assertEquals("Account is already added to asha@standin", callback.await(132).message)
    }

    @Test
    fun removeAccountTakesItOffTheProfile() {
        PayUUPIPlugin.addAccount(accounts[1], callback)
        callback.await(132)
        PayUUPIPlugin.removeAccount(accounts[1], callback)
        assertEquals(0, callback.await(118).code)
        assertEquals(listOf("ACC1001"), profileAccountIds())

        // Removing the account again fails, with a message naming its account id.
        PayUUPIPlugin.removeAccount(accounts[1], callback)
        assertEquals("Account ACC1002 is not linked to the profile", callback.await(118).message)
    }

    @Test
    fun deregisterVpaRemovesTheVpasAndClearsTheStoredData() {
        PayUUPIPlugin.deregisterVpa(callback)
        assertEquals(0, callback.await(112).code)
        // Deregistration clears the stored registered mobile, so the getter returns null
        // afterwards.
        assertNull(PayUUPIPlugin.getRegisteredMobileNumber(activity))
        assertEquals(emptyList<String>(), profileAccountIds())

        PayUUPIPlugin.deregisterVpa(callback)
        assertEquals("No VPA registered for this mobile number", callback.await(112).message)
    }

    @Test
    fun withoutDeviceInfoTheAccountCallsFail() {
        // With device info cleared, all three calls fail before sending anything. Each failure is
        // awaited under its own request type and must carry code 1 and "Request body missing".
        DeviceInfoCollector.deviceInfo = null
        PayUUPIPlugin.getProfile(callback)
        PayUUPIPlugin.removeAccount(accounts[0], callback)
        PayUUPIPlugin.deregisterVpa(callback)
        for (requestType in listOf(116, 118, 112)) {
            val failure = callback.await(requestType)
            assertEquals(listOf(1, "Request body missing"), listOf(failure.code, failure.message))
        }
    }

    @Test
    fun aGetWithoutQueryAndADeleteWithoutBodyReachTheServer() {
        val answers = CopyOnWriteArrayList<String>()
        val listener = object : PayUAsyncTaskResponse {
            override fun onSuccess(response: Any) {
                answers.add("success")
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                answers.add("$errorCode $errorMessage")
            }
        }
        // Sends a bare GET and then a DELETE with no body to the VPA URL. It waits for each answer
        // before sending the next, so the answers line up with the methods: 405 for the GET, and
        // 400 for the empty DELETE body.
        for ((index, method) in listOf("GET", "DELETE").withIndex()) {
            HttpRequestExecutor().execute(method, PayUNetworkData(ApiUrls.vpaUrl, headerMap = RequestHeaders.buildHeaders()), listener)
            waitFor { answers.size == index + 1 }
        }
        assertEquals(listOf("405 GET not allowed on /v1/banks/bhim/vpa", "400 Malformed request body"), answers)
    }

    @Test
    fun aRemoveAccountResultWritesItsRequestInfoAsJson() {
        // Checks that the nested requestInfo is written as a JSON object that keeps its pspId.
        val result = RemoveAccountResponseResult("S", "", "", "ACC1002", RequestInfo(pspId = "PSP1"))
        assertEquals("PSP1", result.getJSONObject().getJSONObject("requestInfo").getString("pspId"))
    }

    /**
     * Each use asserts that the profile call succeeded, then maps the result to account ids.
     */
    private fun profileAccountIds(): List<String?> {
        PayUUPIPlugin.getProfile(callback)
        val response = callback.await(116)
        assertEquals(0, response.code)
        return (response.result as List<*>).map { (it as AccountInfo).accountId }
    }
}

package com.payu.upiboltcore

import com.payu.upiboltcore.models.AccountInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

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
        PluginSession.cache.clear()
        assertEquals(listOf("ACC1001"), profileAccountIds())
        assertEquals("asha@standin", PluginSession.cache["ACC1001"])
    }

    @Test
    fun getProfileReportsTheServersError() {
        PayUUPIPlugin.setAuthToken("revoked")
        PayUUPIPlugin.getProfile(callback)
        assertEquals(401, callback.await(116).code)
    }

    @Test
    fun addAccountAddsItUnderTheCachedVpa() {
        PayUUPIPlugin.addAccount(accounts[1], callback)
        assertEquals(0, callback.await(132).code)
        assertEquals("asha@standin", PluginSession.cache["ACC1002"])
        assertEquals(listOf("ACC1001", "ACC1002"), profileAccountIds())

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

        PayUUPIPlugin.removeAccount(accounts[1], callback)
        assertEquals("Account ACC1002 is not linked to the profile", callback.await(118).message)
    }

    @Test
    fun deregisterVpaRemovesTheVpasAndClearsTheStoredData() {
        PayUUPIPlugin.deregisterVpa(callback)
        assertEquals(0, callback.await(112).code)
        assertNull(PayUUPIPlugin.getRegisteredMobileNumber(activity))
        assertEquals(emptyList<String>(), profileAccountIds())

        PayUUPIPlugin.deregisterVpa(callback)
        assertEquals("No VPA registered for this mobile number", callback.await(112).message)
    }

    private fun profileAccountIds(): List<String?> {
        PayUUPIPlugin.getProfile(callback)
        val response = callback.await(116)
        assertEquals(0, response.code)
        return (response.result as List<*>).map { (it as AccountInfo).accountId }
    }
}

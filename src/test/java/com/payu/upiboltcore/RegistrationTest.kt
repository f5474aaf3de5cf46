package com.payu.upiboltcore

import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.upiboltcore.models.RegisterVPAResponseResult
import com.payu.upiboltcore.npci.DeviceInfoCollector
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class RegistrationTest : UpiHost() {

    @Before
    fun bind() {
        initAndBind()
    }

    @Test
    fun getBankListDeliversTheServersBanks() {
        PayUUPIPlugin.getBankList(callback)
        val response = callback.await(105)
        assertEquals(0, response.code)
        val banks = response.result as List<*>
        // Banks arrive in the server's order: ALPH, BETA and GAMA.
        assertEquals(listOf("ALPH", "BETA", "GAMA"), banks.map { (it as PayUBankData).bankCode })
        assertEquals("Alpha Bank", (banks[0] as PayUBankData).bankName)
    }

    @Test
    fun getAccountsListDeliversTheMobilesAccountsAtTheBank() {
        // The host's mobile holds two accounts at ALPH and one at BETA.
        assertEquals(listOf("100200300401", "100200300402"), accountsAt("ALPH").map { it.accountNumber })
        assertEquals(listOf("500600700801"), accountsAt("BETA").map { it.accountNumber })
    }

    @Test
    fun getAccountsListAtAnUnknownBankGetsTheServersError() {
        PayUUPIPlugin.getAccountsList("NOPE", "MOBILE", payuApiCallBack = callback)
        val failure = callback.await(113)
        assertEquals(1, failure.code)
        // The server's own message comes back with code 1.
        assertEquals("Unknown bank", failure.message)
    }

    @Test
    fun registerVpaCachesTheVpaAndKeepsTheServersAppId() {
        val account = accountsAt("ALPH")[0]
        PayUUPIPlugin.registerVPA("asha@standin", account, callback)
        val response = callback.await(117)
        assertEquals(0, response.code)
        val result = response.result as RegisterVPAResponseResult
        assertEquals("asha@standin", result.userInfo.virtualAddress)
        // The plugin keeps the VPA in its session map, keyed by accountId, and copies the server's
        // servGenId into the device info.
        assertEquals("asha@standin", PluginSession.accountVpas[account.accountId])
        assertEquals(result.servGenId, DeviceInfoCollector.deviceInfo?.appGenId)
    }

    @Test
    fun registerVpaRefusesAnEmptyOrTakenVpa() {
        val account = accountsAt("ALPH")[0]
        // An empty VPA is caught by name; a VPA the server already holds comes back with the
        // server's message.
        PayUUPIPlugin.registerVPA("", account, callback)
        val missing = callback.await(117)
        assertEquals(1, missing.code)
        assertEquals("Mandatory param missing vpa", missing.message)
        PayUUPIPlugin.registerVPA("ravi.kumar@standin", account, callback)
        assertEquals("VPA ravi.kumar@standin is already taken", callback.await(117).message)
    }
}

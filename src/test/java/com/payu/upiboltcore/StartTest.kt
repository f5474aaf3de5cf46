package com.payu.upiboltcore

import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : UpiHost() {

    @Test
    fun initReportsSuccessAndBindsTheDevice() {
        val bound = initAndBind()
        assertEquals(0, bound.code)
        assertEquals("919876543210", PayUUPIPlugin.getRegisteredMobileNumber(activity))
    }
}

package com.payu.upiboltcore

import com.payu.upiboltcore.models.CheckTransactionStatusResponseResult
import com.payu.upiboltcore.models.DisputeType
import com.payu.upiboltcore.models.MakePaymentResponseResult
import com.payu.upiboltcore.models.RaiseDisputeResponseResult
import com.payu.upiboltcore.npci.DeviceInfoCollector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.npci.upi.security.services.CLServices

class DisputesTest : UpiHost() {

    /**
     * Fixed, so that raiseDispute and checkDisputeStatus can name the payment that payOnce made.
     */
    private val txnId = "TXN-RENT-1"
    private lateinit var paid: MakePaymentResponseResult

    @Before
    fun payOnce() {
        initAndBind()
        PayUUPIPlugin.registerVPA("asha@standin", accountsAt("ALPH")[0], callback)
        callback.await(117)
        // The typed MPIN "1234" is the one the BETA account accepts, and the payment must succeed
        // before any dispute test runs.
        CLServices.setTypedValue("MPIN", "1234")
        PayUUPIPlugin.makePayment(
            "100", accountsAt("BETA")[0], "Asha Rao", "asha@standin", "rent", txnId, initMode = "10", purpose = "00",
            payUUpiProCallBack = callback
        )
        // If the 103 response carries no payment result, this cast fails the setup at once.
        paid = callback.await(103).result as MakePaymentResponseResult
    }

    @Test
    fun raiseDisputeRaisesOneForARecordedTransaction() {
        // The server answers with a complaint whose ticket starts with "TKT" and whose crn is 12
        // characters long.
        PayUUPIPlugin.raiseDispute(txnId, paid.custRefNo.toString(), "Rent not received", "GOODS_NOT_RECEIVED", callback)
        val raised = callback.await(110)
        assertEquals(0, raised.code)
        val complaint = (raised.result as RaiseDisputeResponseResult).complaintInfo
        assertTrue(complaint.ticketNo!!.startsWith("TKT"))
        assertEquals(12, complaint.crn!!.length)
    }

    @Test
    fun raiseDisputeNeedsTheTransactionAndQuery() {
        // An empty txnId and an empty query are both reported missing in one message, with txnId
        // named first.
        PayUUPIPlugin.raiseDispute("", null, "", null, callback)
        val missing = callback.await(110)
        assertEquals(1, missing.code)
        assertEquals("Mandatory param missing txnId, query", missing.message)
        // Once both values are given, the lookup itself fails for an id the server never recorded.
        PayUUPIPlugin.raiseDispute("TXN-UNKNOWN", null, "Where is it", null, callback)
        assertEquals("Transaction not found: TXN-UNKNOWN", callback.await(110).message)
    }

    @Test
    fun getDisputeListListsTheDisputesRaised() {
        PayUUPIPlugin.getDisputeList(callback)
        // The count is carried in the message: it starts at 0 in each test and grows to 1 after
        // one raised dispute.
        assertEquals("Dispute list count - 0", callback.await(111).message)
        PayUUPIPlugin.raiseDispute(txnId, null, "Rent not received", "GOODS_NOT_RECEIVED", callback)
        callback.await(110)
        PayUUPIPlugin.getDisputeList(callback)
        assertEquals("Dispute list count - 1", callback.await(111).message)
    }

    @Test
    fun getDisputeTypeListGivesTheTypesForTheTransaction() {
        // The types are fetched for the payment's upiTransRefNo and come back in the server's
        // order; an empty ref gives code 1.
        PayUUPIPlugin.getDisputeTypeList(paid.upiTransRefNo, callback)
        val types = callback.await(131)
        assertEquals(listOf("WRONG_BENEFICIARY", "GOODS_NOT_RECEIVED"), (types.result as List<*>).map { (it as DisputeType).reasonCode })
        PayUUPIPlugin.getDisputeTypeList("", callback)
        assertEquals(1, callback.await(131).code)
    }

    @Test
    fun checkDisputeStatusFollowsTheDispute() {
        PayUUPIPlugin.checkDisputeStatus(txnId, callback)
        // Before any dispute, the status is the payment's own; after raiseDispute, it names the
        // new ticket as OPEN.
        assertEquals("Transaction successful", (callback.await(133).result as CheckTransactionStatusResponseResult).statusDesc)
        PayUUPIPlugin.raiseDispute(txnId, null, "Rent not received", "GOODS_NOT_RECEIVED", callback)
        val ticket = (callback.await(110).result as RaiseDisputeResponseResult).complaintInfo.ticketNo
        PayUUPIPlugin.checkDisputeStatus(txnId, callback)
        assertEquals("Dispute $ticket is OPEN", (callback.await(133).result as CheckTransactionStatusResponseResult).statusDesc)
        PayUUPIPlugin.checkDisputeStatus("", callback)
        val missing = callback.await(133)
        assertEquals(1, missing.code)
        assertEquals("Mandatory param missing txnId", missing.message)
    }

    @Test
    fun withoutDeviceInfoTheDisputeCallsFail() {
        // Clearing the device info makes each of the four dispute calls fail with code 1 and
        // "Request body missing".
        DeviceInfoCollector.deviceInfo = null
        PayUUPIPlugin.raiseDispute(txnId, null, "Rent not received", "GOODS_NOT_RECEIVED", callback)
        PayUUPIPlugin.getDisputeList(callback)
        PayUUPIPlugin.getDisputeTypeList(paid.upiTransRefNo, callback)
        PayUUPIPlugin.checkDisputeStatus(txnId, callback)
        // Responses are awaited by type, so the order in which the four failures arrive does not
        // matter.
        for (requestType in listOf(110, 111, 131, 133)) {
            val failure = callback.await(requestType)
            assertEquals(listOf(1, "Request body missing"), listOf(failure.code, failure.message))
        }
    }
}

/*
 * Maps each UPI operation to a fixed endpoint from URLConstants and sends it through a fresh
 * HttpApiCall. Every method wraps the caller's headers and JSON string in a PayUNetworkData via
 * one of two private builders, then returns at once. The network outcome arrives later on the
 * given callback from an OkHttp thread, while a missing URL or empty body is reported
 * synchronously. The methods keep no state between calls.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.PayUAsyncTaskResponse
import com.payu.commonmodelssdk.model.PayUNetworkData
import com.payu.upiboltcore.constants.URLConstants

class NPCIApiService {
    /**
     * The request string is sent unchanged as the JSON body. An empty string fails synchronously
     * with code 1 "Request body missing" before any network work.
     */
    fun getUPIToken(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.GET_NPCI_TOKEN_URL
        ).let {
            // Each call gets its own HttpApiCall, so its stored Call is never reused or cancelled
            // from here.
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun checkDeviceStatus(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.CHECK_DEVICE_STATUS_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun getListKeys(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.GET_LIST_KEYS_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun initiateMPinSetup(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.INITIATE_MPIN_SETUP_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun confirmMPin(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.CONFIRM_MPIN_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun addAccount(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.ADD_ACCOUNT_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun checkVPA(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse){
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.CHECK_VPA_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun registerVPA(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse){
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.REGISTER_VPA_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun changeMPin(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.CHANGE_MPIN_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    fun balanceEnquiry(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.BALANCE_ENQUIRY_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    /**
     * Nothing here deduplicates requests, so calling makePayment twice sends two independent POST
     * requests.
     */
    fun makePayment(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.MAKE_PAYMENT_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    /**
     * This is the only GET call. It takes no request body and passes an empty parameter map, so no
     * query pairs are added.
     */
    fun getBanksList(headerMap : HashMap<String,String>, callback: PayUAsyncTaskResponse) {
        getRequestNetworkData(
            headerMap,
            hashMapOf(),
            URLConstants.BANKS_LIST_URL
        ).let {
            HttpApiCall().makeAPICall("GET",it,callback)
        }
    }

    fun getAccountsList(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.ACCOUNTS_LIST_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    /**
     * As with every POST here, a non-200 reply reaches callback.onFailure with the HTTP status and
     * parsed message, not code 1.
     */
    fun checkTransactionStatus(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.TRANSACTION_STATUS_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    /**
     * Targets the same endpoint as registerVPA; only the DELETE method tells the two apart.
     */
    fun deRegisterVPA(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.REGISTER_VPA_URL
        ).let {
            // A null postRequest is sent as a body-less DELETE; no empty-body check applies to
            // DELETE.
            HttpApiCall().makeAPICall("DELETE",it,callback)
        }
    }

    fun raiseDispute(headerMap : HashMap<String,String>, request: String, callback: PayUAsyncTaskResponse) {
        postRequestNetworkData(
            headerMap,
            request,
            URLConstants.RAISE_DISPUTE_URL
        ).let {
            HttpApiCall().makeAPICall("Post",it,callback)
        }
    }

    // Network data for a GET call; requestMap entries become the query parameters
    private fun getRequestNetworkData(
        headerMap : HashMap<String,String>,
        requestMap : HashMap<String,Any?>,
        url : String) : PayUNetworkData {
        // No contentType is passed, so PayUNetworkData's default is used, and makeAPICall still
        // converts it to a media type even for GET.
        return PayUNetworkData(
            url = url,
            getRequest = requestMap,
            headerMap = headerMap
        )
    }

    /**
     * Tags the body as application/json, which HttpApiCall turns into the body's media type for
     * POST and DELETE.
     */
    private fun postRequestNetworkData(
        headerMap : HashMap<String,String>,
        request: String,
        url : String) : PayUNetworkData {
        return PayUNetworkData(
            url = url,
            postRequest = request,
            headerMap = headerMap,
            contentType = "application/json"
        )
    }
}

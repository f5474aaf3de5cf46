/*
 * Parses the change MPIN reply body and decides its outcome. Only a result status of exactly "S"
 * is posted as success. Any other status is posted as an error with code 1.
 */
package com.payu.upiboltcore.features.management

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.ChangeMPinResponse
import com.payu.upiboltcore.network.ApiResponseHelper

/**
 * Handles response of change mpin API
 * @param repository management repository
 * @param callback final callback implementation
 */
internal class ChangeMPinResponseHandler(
    private val repository: ManagementService,
    private val callback: ApiBaseCallback
) : (String) -> Unit {
    override fun invoke(body: String) {
        try {
            val changeMPinResponse = ChangeMPinResponse.getChangeMPinResponseFromJSON(body)
            // The comparison is case sensitive, so "s" or any other value goes to the error branch
            // with statusDesc as its message.
            if (changeMPinResponse.result.status == "S") {
                ApiResponseHelper.postSuccess(callback, changeMPinResponse)
            } else {
                ApiResponseHelper.postError(
                    callback,
                    1,
                    changeMPinResponse.result.statusDesc
                )
            }
        } catch (e: Exception) {
            // A parse exception also uses code 1, so its error code matches that of a non-"S"
            // status.
            ApiResponseHelper.postError(callback, 1, e.message.toString())
        }
    }
}

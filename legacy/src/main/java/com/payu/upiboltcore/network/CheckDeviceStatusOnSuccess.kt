/*
 * Success handler for a device-status check, invoked as a (String) -> Unit with the raw JSON body.
 */
package com.payu.upiboltcore.network

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.upiboltcore.models.CheckDeviceStatusResponse

internal class CheckDeviceStatusOnSuccess(
    private val npciRepository: NPCIRepository,
    private val apiCallback: ApiBaseCallback
) : (String) -> Unit {

    /**
     * Parses the body into a CheckDeviceStatusResponse and hands it to the repository, which
     * reports it via the callback.
     */
    override fun invoke(responseJson: String) {
        val deviceStatusRes = CheckDeviceStatusResponse.getCheckDeviceStatusResponseFromJSON(responseJson)
        npciRepository.sendSuccessCallback(apiCallback, deviceStatusRes)
    }
}

package com.payu.upiboltcore.features.management

import androidx.fragment.app.FragmentActivity
import com.payu.upiboltcore.features.BaseUpiFeature
import com.payu.upiboltcore.interfaces.ManagementServiceMarker
import com.payu.upiboltcore.npci.CLCredentialManager

/**
 * Controller for the account management flows, holding the management repository and credential manager.
 */
class UpiManagementController internal constructor(
    activity: FragmentActivity,
    val managementRepository: ManagementService,
    val credentialManager: CLCredentialManager,
) : BaseUpiFeature(activity), ManagementServiceMarker

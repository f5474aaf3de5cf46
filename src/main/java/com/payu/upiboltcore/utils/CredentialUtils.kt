package com.payu.upiboltcore.utils

import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.Credential

/**
 * The OTP type prefers otpCredentialType and falls back to otpDataType when that is null.
 */
internal object CredentialUtils {

    /**
     * The credential an account asks for: its UPI PIN (subtype "MPIN") with the account's
     * lengths and types, plus those of its ATM PIN and OTP for setting the PIN.
     */
    fun buildCredential(accountInfo: AccountInfo) = Credential(
        credentialType = accountInfo.credentialType,
        credentialSubType = "MPIN",
        credentialDataLength = accountInfo.credentialLength,
        atmCredentialLength = accountInfo.atmPinLength,
        atmCredentialType = accountInfo.atmDataType,
        atmFormatType = accountInfo.formatType,
        otpCredentialLength = accountInfo.otpLength,
        otpCredentialType = accountInfo.otpCredentialType ?: accountInfo.otpDataType
    )
}

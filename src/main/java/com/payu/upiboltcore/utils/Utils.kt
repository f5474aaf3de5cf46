package com.payu.upiboltcore.utils

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Date
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object Utils {

    fun getDeviceId(context: Context): String {
        // A stored id is returned as it is, so the id stays the same across calls.
        var deviceId = getStringFromSP(context, "sp_deviceId")
        if (deviceId != null) {
            return deviceId
        }

        // ANDROID_ID is never used as the id: a generated id that is kept in preferences stands in
        // for it, so a device whose ANDROID_ID is null or empty gets one too.
        deviceId = generateUUID()
        saveStringInSP(context, "sp_deviceId", deviceId)
        return deviceId
    }


    fun generateUUID(): String {
        val uuid = UUID.randomUUID().toString()
        // A 32-character lowercase hex string, since the four dashes are removed from the
        // 36-character form.
        return uuid.replace("-", "")
    }

    fun getAppGenId(context: Context): String {
        var appGenId = getStringFromSP(context, "sp_appGenId")
        if (appGenId != null) {
            return appGenId
        }
        appGenId = generateUUID()
        saveStringInSP(context, "sp_appGenId", appGenId)
        return appGenId
    }

    fun encrypt(key: ByteArray, data: ByteArray, ivData: ByteArray? = null, mode: Int = Cipher.ENCRYPT_MODE): ByteArray {
        return encrypt(SecretKeySpec(key, "AES"), data, ivData, mode)
    }

    private fun encrypt(key: SecretKey, data: ByteArray, ivData: ByteArray? = null, mode: Int = Cipher.ENCRYPT_MODE): ByteArray {
        // Create the GCM parameter spec (IV and 128-bit tag) for AES
        val iv = ivData?.let { GCMParameterSpec(128, it) }

        // Initialize the cipher
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")

        // With a null IV on encryption the provider picks a random one, which is put before the
        // result so that decrypt can take it back.
        cipher.init(mode, key, iv)

        // Process the data
        val result = cipher.doFinal(data)
        return if (ivData == null && mode == Cipher.ENCRYPT_MODE) cipher.iv + result else result

    }

    private fun decrypt(key: SecretKey, encryptedData: ByteArray, ivData: ByteArray? = null): ByteArray {
        // Without ivData, the IV is the 12 bytes that encrypt put before the data.
        if (ivData == null) {
            return encrypt(key, encryptedData.copyOfRange(12, encryptedData.size), encryptedData.copyOf(12), Cipher.DECRYPT_MODE)
        }
        return encrypt(key, encryptedData, ivData, Cipher.DECRYPT_MODE)
    }

    private fun generateSecretKey(alias: String): SecretKey? {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            // The key is created inside AndroidKeyStore under the alias, so later getSecretKey
            // calls find it instead of generating another.
            return keyGenerator.generateKey()
        }
        // Below API 23 no key is made and callers get null.
        return null
    }

    fun getSecretKey(alias: String): SecretKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val key = keyStore.getKey(alias, null) as SecretKey?
        if (key != null)
            return key
        return generateSecretKey(alias)
    }

    fun getEncryptedStringFromSP(context: Context, key: String, encryptionKey: SecretKey): String? {
        val preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        val value = preferences.getString(key, null)
        if (value != null) {
            val encryptedData = Base64.decode(value, Base64.NO_WRAP)
            val decryptedValue = decrypt(encryptionKey, encryptedData)
            return String(decryptedValue)
        }
        return null
    }

    fun saveEncryptedStringInSP(context: Context, key: String, value: String, encryptionKey: SecretKey) {
        val preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        // The UTF-8 bytes of the text are encrypted, which getEncryptedStringFromSP turns back into
        // the same text.
        val encryptedValue = encrypt(encryptionKey, value.toByteArray())
        preferences.edit().putString(key, android.util.Base64.encodeToString(encryptedValue,
            Base64.NO_WRAP)).apply()
    }


    fun generateSHA256Hash(value: String, randomBytes: ByteArray): ByteArray {

        val digest = MessageDigest.getInstance("SHA-256")

        // The random bytes are hashed first as a salt prefix, then the UTF-8 bytes of the value.
        digest.update(randomBytes)
        return digest.digest(value.toByteArray())

    }

    fun hexStringToByteArray(s: String): ByteArray {
        // An odd-length string drops its last character; non-hex pairs throw
        // NumberFormatException.
        val data = ByteArray(s.length / 2)
        for (i in data.indices) {
            val index = i * 2
            data[i] = s.substring(index, index + 2).toInt(16).toByte()
        }
        return data
    }

    fun saveStringInSP(context: Context, key: String, value: String) {
        val preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        preferences.edit().putString(key, value).apply()
    }

    fun getStringFromSP(context: Context, key: String): String? {
        val preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        return preferences.getString(key, null)
    }


    fun getDateBeforeDays(date: Date, days: Int): Date {
        // Long arithmetic keeps large day counts from overflowing Int, for example 30 days gives
        // 2,592,000,000 ms.
        val milliseconds = 1000L * 60 * 60 * 24 * days
        return Date(date.time - milliseconds)
    }


    fun formatMobileNumber(mobile: String): String {
        // Any 10-character input gets the 91 prefix, e.g. "9876543210" becomes "919876543210";
        // "+91..." loses only the plus sign.
        return if (mobile.length == 10) {
            "91$mobile"
        } else if (mobile.startsWith("+")) {
            // Exclude the plus sign
            mobile.substringAfter("+")
        } else {
            return mobile
            // Default case if it doesn't match the above patterns
        }
    }


}

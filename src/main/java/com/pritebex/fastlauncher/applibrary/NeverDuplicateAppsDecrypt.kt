/*
 * Decrypts a Base64-encoded AES text into a UTF-8 string, using a key string read from the app's
 * configuration.
 */
package com.pritebex.fastlauncher.applibrary

import config.DefaultIds
import ads.provider.AppConfig
import app.util.StringDecoder
import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

@Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun NeverDuplicateApps.Companion.decrypt(encryptedValue: String): String {
    // Key from AppConfig, with the bundled key as default
    val decryptKey = AppConfig.getInstance()
        .getStringOr(StringDecoder.decode("yek_terces_rehcnual"), String(DefaultIds.sSK, Charsets.UTF_8))!!
    // The key string's UTF-8 bytes are used as they are, so they must number 16, 24 or 32, or init
    // throws InvalidKeyException.
    val keyBytes = decryptKey.toByteArray(Charsets.UTF_8)
    val keySpec = SecretKeySpec(keyBytes, "AES")
    val cipher = Cipher.getInstance("AES")
    cipher.init(Cipher.DECRYPT_MODE, keySpec)
    val decodedBytes = Base64.decode(encryptedValue, Base64.NO_WRAP)
    // A wrong key or damaged data makes doFinal throw BadPaddingException or
    // IllegalBlockSizeException, so no partial text is returned.
    val decryptedBytes = cipher.doFinal(decodedBytes)
    return String(decryptedBytes!!, Charsets.UTF_8)
}

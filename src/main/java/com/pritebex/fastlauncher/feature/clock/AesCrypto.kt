/*
 * Encrypts a string with AES and returns the ciphertext as Base64 text. The key comes from remote
 * config, with the bytes of DefaultIds.sSK as the fallback.
 */
package com.pritebex.fastlauncher.feature.clock

import ads.provider.AppConfig
import android.util.Base64
import app.util.source
import config.DefaultIds
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

// Encrypts the value with AES using the configured key and returns it Base64-encoded
@Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun encrypt(valueToEnc: String): String {
    // The config value, or the fallback, is used directly as key material. AES accepts only 16, 24
    // or 32 bytes, so a key of any other length makes init throw InvalidKeyException.
    val keyStr = AppConfig.getInstance().getStringOr("yek_terces_rehcnual".source(), String(DefaultIds.sSK, Charsets.UTF_8))!!
    val key = SecretKeySpec(keyStr.toByteArray(), "AES")
    // A bare "AES" leaves the mode and padding to the provider's defaults.
    val c = Cipher.getInstance("AES")
    c.init(Cipher.ENCRYPT_MODE, key)
    val encValue = c.doFinal(valueToEnc.toByteArray())
    // NO_WRAP keeps the output on a single line with no line breaks.
    val encryptedValue64: ByteArray = Base64.encode(encValue, Base64.NO_WRAP)
    return String(encryptedValue64)
}

package tech.jalvalor.core_sdk.core

import android.util.Base64

/** Decodes a fixed Base64 string as UTF-8. */
object Base64Decoder {
    internal fun decode(): String {
        val encodedString = "eWh6eG1jd2pmdm9icXNkYW1samthZGdoZnZzZHBnaGs="
        // Malformed input makes this throw IllegalArgumentException, which is not caught here.
        val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
        return String(decodedBytes, Charsets.UTF_8)
    }
}

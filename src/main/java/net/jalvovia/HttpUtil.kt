/*
 * Picks a text charset from a media type, defaulting to UTF-8, and narrows a connection spec's
 * cipher suites to those a socket enables.
 */
package net.jalvovia

import java.nio.charset.Charset
import kotlin.text.Charsets
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

fun charsetOrUtf8(contentType: MediaType?) = contentType?.charset() ?: Charsets.UTF_8

/**
 * A content type without a charset gets "; charset=utf-8" appended, so text/plain becomes
 * text/plain; charset=utf-8, while null stays null.
 */
fun contentTypeWithCharset(contentType: MediaType?): Pair<Charset, MediaType?> {
    val charset: Charset = contentType?.charset() ?: Charsets.UTF_8
    val updatedContentType = when {
        contentType == null -> contentType
        contentType.charset() == null -> "$contentType; charset=utf-8".toMediaType()
        else -> contentType
    }
    return charset to updatedContentType
}

/**
 * When the spec has no suite list, the socket's suites are returned unchanged.
 */
fun ConnectionSpec.intersectCipherSuites(socketEnabledCipherSuites: Array<String>): Array<String> {
    val cipherSuites = this.cipherSuitesAsString
    return if (cipherSuites != null) intersect(
        cipherSuites, socketEnabledCipherSuites, CipherSuite.ORDER_BY_NAME
    ) else socketEnabledCipherSuites
}

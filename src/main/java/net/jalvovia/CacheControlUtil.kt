package net.jalvovia

import okhttp3.CacheControl
import okhttp3.CacheControl.Builder
import okhttp3.Headers
import kotlin.time.Duration.Companion.seconds

/**
 * Copies only the builder's fields. s-maxage, private, public and must-revalidate are fixed at
 * unset, and headerValue is null so that toHeaderValue builds the text from these fields.
 */
fun Builder.buildCacheControl(): CacheControl = CacheControl(
    noCache = noCache,
    noStore = noStore,
    maxAgeSeconds = maxAgeSeconds,
    sMaxAgeSeconds = -1,
    isPrivate = false,
    isPublic = false,
    mustRevalidate = false,
    maxStaleSeconds = maxStaleSeconds,
    minFreshSeconds = minFreshSeconds,
    onlyIfCached = onlyIfCached,
    noTransform = noTransform,
    immutable = immutable,
    headerValue = null,
)

/**
 * Caps values above Int.MAX_VALUE, so 3_000_000_000L becomes 2147483647; smaller values go through
 * toInt.
 */
fun Long.clampToInt(): Int = if (this > Int.MAX_VALUE) Int.MAX_VALUE else toInt()

fun CacheControl.Companion.forceCacheMaxStale(): CacheControl = Builder().onlyIfCached().maxStale(Int.MAX_VALUE.seconds).build()

fun CacheControl.Companion.forceNetwork(): CacheControl = Builder().noCache().build()

fun Builder.withNoCache(): Builder {
    noCache = true
    return this
}

fun Builder.withNoStore(): Builder {
    noStore = true
    return this
}

fun Builder.withOnlyIfCached(): Builder {
    onlyIfCached = true
    return this
}

fun CacheControl.Companion.parseCacheControl(headers: Headers): CacheControl {
    var noCache = false
    var noStore = false
    var maxAgeSeconds = -1
    var sMaxAgeSeconds = -1
    var isPrivate = false
    var isPublic = false
    var mustRevalidate = false
    var maxStaleSeconds = -1
    var minFreshSeconds = -1
    var onlyIfCached = false
    var noTransform = false
    var immutable = false

    var canUseHeaderValue = true
    var headerValue: String? = null

    var i = 0
    val size = headers.size
    while (i < size) {
        val name = headers.name(i)
        val value = headers.value(i)

        when {
            // The first Cache-Control value is kept as the candidate raw text; a second one marks
            // it unusable.
            name.equals("Cache-Control", ignoreCase = true) -> {
                when (headerValue) {
                    null -> headerValue = value

                    else -> canUseHeaderValue = false
                }
            }

            // Other headers are skipped, and i is advanced here because continue bypasses the
            // increment at the loop's end.
            !name.equals("Pragma", ignoreCase = true) -> {
                i++
                continue
            }

            else -> {
                // Pragma directives are parsed too, but the raw header value can't be reused.
                canUseHeaderValue = false
            }
        }

        var pos = 0
        while (pos < value.length) {
            val tokenStart = pos

            // Find next parameter
            val parameterEnd = indexOfAnyFrom(value, "=,;", pos)

            // The directive is the trimmed text up to the next '=', ',' or ';', so " max-age"
            // after a comma becomes "max-age".
            val directive = value.substring(tokenStart, parameterEnd).trim()

            // With no '=', the parse resumes after the delimiter: in "no-cache, max-age=60", pos
            // moves past the comma to the max-age token.
            val parameterValue = if (parameterEnd == value.length || value[parameterEnd] == ','
                || value[parameterEnd] == ';'
            ) {
                // No value (either a bare directive or a bare parameter)
                pos = parameterEnd + 1
                null
            } else {
                // Parameter value follows the '='
                val parameterStart = indexOfNonWhitespace(value, parameterEnd + 1)
                // An unterminated quote runs to the end of the value. After a closing quote, pos
                // sits on the following comma, which the next pass reads as an empty directive
                // that matches nothing.
                if (parameterStart < value.length && value[parameterStart] == '"') {
                    // Quoted string value, returned without the quotes
                    val valueStart = parameterStart + 1
                    val parameterEndQuoted = value.indexOf('"', valueStart).let { if (it == -1) value.length else it }
                    pos = parameterEndQuoted + 1
                    value.substring(valueStart, parameterEndQuoted)
                } else {
                    // pos is left on the delimiter rather than past it, so, as with quoted values,
                    // the next pass consumes it as an empty directive.
                    val valueStart = parameterStart
                    // Unquoted string value (then find next comma, semicolon or end)
                    val parameterEndUnQuoted = indexOfAnyFrom(value, ",;", valueStart)
                    pos = parameterEndUnQuoted
                    value.substring(valueStart, parameterEndUnQuoted).trim()
                }
            }

            when {
                "no-cache".equals(
                    directive, ignoreCase = true
                ) -> {
                    // Names are compared ignoring case, and a directive that matches none of these
                    // branches is ignored.
                    noCache = true
                }

                "no-store".equals(
                    directive, ignoreCase = true
                ) -> {
                    noStore = true
                }

                "max-age".equals(
                    directive, ignoreCase = true
                ) -> {
                    maxAgeSeconds = toNonNegativeInt(parameterValue, -1)
                }

                "s-maxage".equals(
                    directive, ignoreCase = true
                ) -> {
                    sMaxAgeSeconds = toNonNegativeInt(parameterValue, -1)
                }

                "private".equals(
                    directive, ignoreCase = true
                ) -> {
                    isPrivate = true
                }

                "public".equals(
                    directive, ignoreCase = true
                ) -> {
                    isPublic = true
                }

                "must-revalidate".equals(
                    directive, ignoreCase = true
                ) -> {
                    mustRevalidate = true
                }

                "max-stale".equals(
                    directive, ignoreCase = true
                ) -> {
                    maxStaleSeconds = toNonNegativeInt(parameterValue, Int.MAX_VALUE)
                }

                "min-fresh".equals(
                    directive, ignoreCase = true
                ) -> {
                    minFreshSeconds = toNonNegativeInt(parameterValue, -1)
                }

                "only-if-cached".equals(
                    directive, ignoreCase = true
                ) -> {
                    onlyIfCached = true
                }

                "no-transform".equals(
                    directive, ignoreCase = true
                ) -> {
                    noTransform = true
                }

                "immutable".equals(
                    directive, ignoreCase = true
                ) -> {
                    immutable = true
                }
            }
        }

        i++
    }

    if (!canUseHeaderValue) {
        headerValue = null
    }

    return CacheControl(
        noCache = noCache,
        noStore = noStore,
        maxAgeSeconds = maxAgeSeconds,
        sMaxAgeSeconds = sMaxAgeSeconds,
        isPrivate = isPrivate,
        isPublic = isPublic,
        mustRevalidate = mustRevalidate,
        maxStaleSeconds = maxStaleSeconds,
        minFreshSeconds = minFreshSeconds,
        onlyIfCached = onlyIfCached,
        noTransform = noTransform,
        immutable = immutable,
        headerValue = headerValue,
    )
}

/**
 * Returns the stored text if there is one. Otherwise it writes each set directive in a fixed
 * order, trims the last ", " and stores the result, so noCache with maxAgeSeconds 60 gives
 * "no-cache, max-age=60" whatever order the source used.
 */
fun CacheControl.toHeaderValue(): String {
    this@toHeaderValue.headerValue?.let {
        return it
    }

    return buildString {
        if (noCache) {
            append("no-cache, ")
        }

        if (noStore) {
            append("no-store, ")
        }

        if (maxAgeSeconds != -1) {
            append("max-age=").append(maxAgeSeconds).append(", ")
        }

        if (sMaxAgeSeconds != -1) {
            append("s-maxage=").append(sMaxAgeSeconds).append(", ")
        }

        if (isPrivate) {
            append("private, ")
        }

        if (isPublic) {
            append("public, ")
        }

        if (mustRevalidate) {
            append("must-revalidate, ")
        }

        if (maxStaleSeconds != -1) {
            append("max-stale=").append(maxStaleSeconds).append(", ")
        }

        if (minFreshSeconds != -1) {
            append("min-fresh=").append(minFreshSeconds).append(", ")
        }

        if (onlyIfCached) {
            append("only-if-cached, ")
        }

        if (noTransform) {
            append("no-transform, ")
        }

        if (immutable) {
            append("immutable, ")
        }

        // This return leaves toHeaderValue itself and skips also, so an empty result is not stored
        // and headerValue stays null.
        if (isEmpty()) return ""

        delete(length - 2, length)
    }.also { headerValue = it }
}

// Index of the first character of value at or after startIndex that is one of characters, or value.length.
private fun indexOfAnyFrom(value: String, characters: String, startIndex: Int): Int {
    // A startIndex at or past the end gives an empty range, so the result is value.length.
    for (index in startIndex until value.length) {
        if (characters.contains(value[index])) {
            return index
        }
    }
    return value.length
}

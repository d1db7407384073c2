/*
 * Provides String extensions for four jobs: building a URL query, cutting a key and IV out of a
 * string, checking a dd-MM-yyyy date against an age limit, and pulling one parameter from an
 * adapter-response JSON report. The date check and the JSON lookup report any exception through
 * ErrorReporter under a fixed tag and return false or null instead of throwing.
 */
@file:JvmName("AdUtils2")

package ads.cache

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

fun String.appendQueryParams(
    params: Map<String, String>?
): String {

    if (params.isNullOrEmpty()) return this

    // Keys and values are form-encoded as UTF-8, so a space becomes + and & becomes %26; {"q":"a
    // b"} on "x" gives "x?q=a+b".
    val query = params.entries.joinToString(separator = "&") { (key, value) ->
        "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
    }

    return "$this?$query"
}

fun String.splitKeyAndIv(): Pair<String, String> {
    if (length < 16) return "" to ""

    // For 35 or more chars the key is the 16 chars at offsets 19 to 34 and the IV is everything
    // else joined, so a 40-char input yields a 16-char key and a 24-char IV; lengths 16 to 34 take
    // the first 16 chars as key.
    return if (length >= 35) {
        val key = substring(19, 35)
        val iv = removeRange(19, 35)
        key to iv
    } else {
        val key = take(16)
        val iv = drop(16)
        key to iv
    }
}

fun String.isDateWithinDays(maxAgeDays: Int): Boolean {
    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).also {
        it.timeZone = TimeZone.getTimeZone("UTC")
    }
    return try {
        val givenDate = dateFormat.parse(this)
        // The cutoff is the current instant minus maxAgeDays, and after() is strict, so a date
        // exactly maxAgeDays days back, parsed as midnight UTC, is rejected once the current time
        // is past that midnight.
        val cutoff = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            add(Calendar.DAY_OF_YEAR, -maxAgeDays)
        }.time
        givenDate?.after(cutoff) ?: false
    } catch (e: Throwable) {
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "IS_DATE_WITHIN_N_DAYS_EXCEPTION")
        return false
    }
}

fun String.extractGamParameter(): String? {
    return try {
        val root = JSONObject(this)

        // 1) Find the "Adapter Responses" array
        val adapterResponses: JSONArray = root.optJSONArray("Adapter Responses") ?: return null

        // 2) Iterate to find required source & network
        var selected: JSONObject? = null
        val list = mutableListOf<JSONObject>()
        for (i in 0 until adapterResponses.length()) {
            adapterResponses.optJSONObject(i)?.let { list.add(it) }
        }

        // Only the first entry whose source name and credentials class_name both equal the fixed
        // values is used; later matches are ignored.
        for (obj in list) {
            val sourceName = obj.optString("Ad Source Name")
            val credentials = obj.optJSONObject("Credentials")
            val networkName = credentials?.optString("class_name")

            if (sourceName == "Crackle" && networkName == "abc") {
                selected = obj
                break
            }
        }

        val sel = selected ?: return null

        // 3) Read parameter

        val creds = sel.optJSONObject("Credentials")
        val parameter = creds?.optString("parameter") ?: return null

        // An empty parameter string becomes null, the same result as no matching entry or no
        // credentials object.
        parameter.ifEmpty { null }
    } catch (e: Throwable) {
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "GET_PARAMS_VALUE_FROM_GAM_EXCEPTION")
        null
    }
}

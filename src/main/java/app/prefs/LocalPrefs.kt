package app.prefs

import android.content.Context
import android.telephony.TelephonyManager

/** Locally stored values read without a coroutine. */
object LocalPrefs {
    /** The network's two-letter country code, or "default" when the device reports none. */
    fun getCountryCode(ctx: Context): String {
        val code = (ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso
        return if (code.isNullOrEmpty()) "default" else code
    }
}

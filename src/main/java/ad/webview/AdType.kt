package ad.webview

/** The rp_adtype of a Magnite script tag; only JSONP is supported. */
internal enum class AdType(val value: String) {
    JSONP("jsonp");

    companion object {
        /** Unknown values give null, so the caller's default applies. */
        fun fromValue(value: String): AdType? = entries.firstOrNull { it.value.equals(value.trim(), ignoreCase = true) }
    }
}

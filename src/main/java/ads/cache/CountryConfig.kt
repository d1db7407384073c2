package ads.cache

import java.util.Locale

/** The country codes (ISO 3166 alpha-2, lower case) that a SIM country may set. */
object CountryConfig {
    val countries: Set<String> = Locale.getISOCountries().map { it.lowercase(Locale.ROOT) }.toSet()
}

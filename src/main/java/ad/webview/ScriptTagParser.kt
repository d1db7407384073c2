package ad.webview

/**
 * Parser for script tag containing ad configuration.
 * Extracts ad parameters from script tags containing rp_ prefixed fields.
 */
internal object ScriptTagParser {

    // Patterns for the rp_ fields of a script tag
    private val accountRegex = Regex("rp_account\\s*=\\s*['\"](\\d+)['\"]")
    private val siteRegex = Regex("rp_site\\s*=\\s*['\"](\\d+)['\"]")
    private val zoneSizeRegex = Regex("rp_zonesize\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val adTypeRegex = Regex("rp_adtype\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val widthRegex = Regex("rp_width\\s*=\\s*['\"](\\d+)['\"]")
    private val heightRegex = Regex("rp_height\\s*=\\s*['\"](\\d+)['\"]")
    private val keywordsRegex = Regex("rp_kw\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val inventoryRegex = Regex("rp_inventory\\s*=\\s*(\\{[^}]*\\})")
    private val visitorRegex = Regex("rp_visitor\\s*=\\s*(\\{[^}]*\\})")
    private val smartFileRegex = Regex("rp_smartfile\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val trackingRegex = Regex("rp_tracking\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val callbackRegex = Regex("rp_callback\\s*=\\s*['\"]?([^'\"\\s;]+)['\"]?")
    private val schainRegex = Regex("rp_schain\\s*=\\s*['\"]([^'\"]+)['\"]")

    /**
     * Extract a JSON value from a JSON-like string by key using multiple patterns.
     */
    private fun findJsonValue(source: String, key: String): String? {
        val patterns = listOf(
            Regex("\"$key\"\\s*:\\s*\"([^\"]+)\""),
            Regex("$key\\s*:\\s*\"([^\"]+)\""),
            Regex("\"$key\"\\s*:\\s*'([^']+)'"),
            Regex("$key\\s*:\\s*'([^']+)'")
        )
        for (p in patterns) {
            p.find(source)?.let { return it.groupValues[1] }
        }
        return null
    }

    /**
     * Find first group match or null.
     */
    private fun findGroup(source: String, regex: Regex): String? =
        regex.find(source)?.groupValues?.get(1)

    /**
     * Find required group or throw.
     */
    private fun requireGroup(source: String, regex: Regex, name: String): String =
        regex.find(source)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("Required field '$name' not found in script tag")

    /**
     * Extract all JSON keys from a JSON-like string (used for custom targeting).
     */
    private fun extractKeys(source: String): List<String> {
        val pattern = Regex("\"?(\\w+)\"?\\s*:")
        return pattern.findAll(source)
            .map { it.groupValues[1] }
            .toList()
    }

    /**
     * Parse script tag string into AdConfig.
     *
     * @param scriptTag The script tag containing rp_ fields
     * @return Parsed AdConfig
     * @throws IllegalArgumentException if required fields are missing
     */
    fun parse(scriptTag: String): AdConfig {
        val normalized = scriptTag
            .replace("<!--", "")
            .replace("-->", "")
            .replace("\n", " ")
            .trim()

        return AdConfig(
            account = requireGroup(normalized, accountRegex, "rp_account"),
            site = requireGroup(normalized, siteRegex, "rp_site"),
            zoneSize = requireGroup(normalized, zoneSizeRegex, "rp_zonesize"),
            adType = findGroup(normalized, adTypeRegex)?.let { AdType.fromValue(it) } ?: AdType.JSONP,
            width = findGroup(normalized, widthRegex)?.toIntOrNull() ?: 320,
            height = findGroup(normalized, heightRegex)?.toIntOrNull() ?: 50,
            keyword = findGroup(normalized, keywordsRegex),
            inventory = findGroup(normalized, inventoryRegex)?.let(::parseDeals),
            visitor = findGroup(normalized, visitorRegex)?.let(::parseTargeting),
            smartFile = findGroup(normalized, smartFileRegex)?.takeIf { it != "[SMART FILE URL]" },
            tracking = findGroup(normalized, trackingRegex),
            callback = findGroup(normalized, callbackRegex),
            supplyChain = findGroup(normalized, schainRegex)
        )
    }

    /**
     * Parse deal targeting JSON.
     */
    private fun parseDeals(json: String): DealTargeting? {
        return runCatching {
            val deals = findJsonValue(json, "deals")
            val category = findJsonValue(json, "category")
            val pos = findJsonValue(json, "pos")

            if (deals != null || category != null || pos != null) {
                DealTargeting(deals = deals, category = category, pos = pos)
            } else null
        }.getOrNull()
    }

    /** Parse user targeting JSON. */
    private fun parseTargeting(json: String): UserTargeting? {
        return runCatching {
            val gender = findJsonValue(json, "gender")
            val age = findJsonValue(json, "age")
            val custom = mutableMapOf<String, String>()

            extractKeys(json).forEach { key ->
                if (key !in listOf("gender", "age")) {
                    findJsonValue(json, key)?.let { custom[key] = it }
                }
            }

            if (gender != null || age != null || custom.isNotEmpty()) {
                UserTargeting(gender = gender, age = age, custom = custom)
            } else null
        }.getOrNull()
    }
}

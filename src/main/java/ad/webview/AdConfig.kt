package ad.webview

/**
 * Configuration for ad loading.
 *
 * @property account Publisher's account ID in the Magnite system
 * @property site Website's site ID in the Magnite system
 * @property zoneSize Ad zone name in the Magnite system
 * @property adType Currently only supports jsonp
 * @property width Requested ad width to specify the ad size received
 * @property height Requested ad height to specify the ad size received
 * @property keyword Keywords to provide contextual targeting
 * @property inventory Inventory targeting data
 * @property visitor Visitor targeting data
 * @property smartFile Smart file value passed to the ad request
 * @property tracking Publisher provided tracking
 * @property callback Name of the JavaScript callback function; defaults to onAdsLoaded
 * @property supplyChain Supply chain object
 * @property baseUrl Base URL for ad requests
 * @property magniteScriptUrl URL for Magnite ad service script
 */
internal data class AdConfig(
    val account: String,
    val site: String,
    val zoneSize: String,
    val adType: AdType = AdType.JSONP,
    val width: Int = 320,
    val height: Int = 50,
    val keyword: String? = null,
    val inventory: DealTargeting? = null,
    val visitor: UserTargeting? = null,
    val smartFile: String? = null,
    val tracking: String? = null,
    val callback: String? = null,
    val supplyChain: String? = null,
    val baseUrl: String? = null,
    val magniteScriptUrl: String? = null
) {
    /**
     * These checks run on every construction, copy() included, so no AdConfig holds blank IDs or a
     * non-positive size; a breach throws IllegalArgumentException. isNotBlank also rejects
     * whitespace-only IDs such as " ". The 320×50 defaults pass.
     */
    init {
        require(account.isNotBlank()) { "Account ID cannot be blank" }
        require(site.isNotBlank()) { "Site ID cannot be blank" }
        require(zoneSize.isNotBlank()) { "Zone size cannot be blank" }
        require(width > 0) { "Width must be positive" }
        require(height > 0) { "Height must be positive" }
    }
}

package ads.cache

/** The SSPs an ad unit or the config lists when the server names none. */
internal fun defaultNetworks(): List<String> = SspDefaults.sspList

/** The SSP order of the config's two priority lists when the server sends none. */
internal fun defaultPriorityNetworks(): List<String> = SspDefaults.sspList

/** [data] split into its key and IV, as String.splitKeyAndIv. */
internal fun splitKeyAndIv(data: String): Pair<String, String> = data.splitKeyAndIv()

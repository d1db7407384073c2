/*
 * Turns ad markup into resolved ads. parseVast parses the top-level markup, then resolve walks
 * each ad recursively, fetching a wrapper's tag URI through fetch and openStream and parsing the
 * result until an InLine is reached. One error list is shared by every step of a parseVast call.
 * One Layers object is shared by all levels under a single top-level ad and gathers wrapper data
 * outermost first. A fetch failure or nested resolution failure becomes a VastResult entry and
 * drops only that ad.
 */
package vast

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/**
 * Loads VAST markup: parses it, follows each Wrapper's VASTAdTagURI (up to maxWrapperDepth) and
 * returns every ad that ends in an InLine as a ResolvedVastAd, with the wrappers' impressions,
 * error URLs, verifications, trackers and extensions collected on the way.
 */
class VastFetcher(private val maxWrapperDepth: Int = 5, private val maxRetries: Int = 2) {

    val eventTracker = ErrorTracker()

    /** The tracker under the name the interstitial's event forwarder checks. */
    val parsedVast: ErrorTracker get() = eventTracker

    fun parse(adm: String?): VastLoadResult = parseVast(adm)

    fun parseVast(adm: String?): VastLoadResult {
        // Collects errors from the top-level parse and from every wrapper level, in the order they
        // arise. An ad that fails leaves only errors behind, so ads can be shorter than the parsed
        // list.
        val errors = ArrayList<VastResult>()
        val ads = ArrayList<ResolvedVastAd>()
        for (ad in parseAds(adm, "adm", errors)) {
            // Each top-level ad gets a fresh Layers at depth 0, so one ad's wrapper data never
            // mixes with another's.
            resolve(ad, 0, Layers(), errors)?.let(ads::add)
        }
        return VastLoadResult(ads, errors)
    }

    /**
     * source is "adm" for the top level and the wrapper URI below it, so each error is tagged with
     * where its markup came from. A successful parse with zero ads records EmptyVastResponse and
     * still returns the empty list.
     */
    private fun parseAds(xml: String?, source: String, errors: MutableList<VastResult>): List<VastAd> =
        when (val response = VastParser().parseFromAdm(xml)) {
            is ParseFailure -> {
                errors += with(VastErrorFactory) { response.error.fromException(source) }
                emptyList()
            }
            is ParseSuccess -> response.response.ads.also {
                if (it.isEmpty()) errors += EmptyVastResponse(source)
            }
        }

    /** What the wrappers above an ad add to it. */
    private class Layers {
        val impressions = ArrayList<String?>()
        val errorUrls = ArrayList<String?>()
        val verifications = ArrayList<Verification?>()
        var viewableImpression: ViewableImpression? = null
        var clickThrough: ClickThrough? = null
        val linearTracking = ArrayList<TrackingEvent?>()
        val nonLinearTracking = ArrayList<TrackingEvent?>()
        /**
         * Keyed by companion id, so every companion without an id shares the null key; the
         * LinkedHashMap keeps keys in order of first appearance.
         */
        val companionTracking = LinkedHashMap<String?, MutableList<TrackingEvent?>>()
        val extensions = ArrayList<Extension?>()
        val videoClicks = ArrayList<String?>()

        /**
         * Called once per wrapper before its child is fetched, so entries run outermost first. For
         * example, wrapper impressions [a] then [b] plus inline [c] give collectedImpressions [a,
         * b, c].
         */
        fun add(wrapper: WrapperAd) {
            impressions += wrapper.impressions.map { it.url }
            errorUrls += wrapper.errorUrls
            verifications += wrapper.adVerifications
            // viewableImpression and clickThrough keep the first non-null value, so the outermost
            // wrapper that sets one wins.
            viewableImpression = viewableImpression ?: wrapper.viewableImpression
            extensions += wrapper.extensions
            for (creative in wrapper.creatives) {
                creative.linear?.let { linear ->
                    linearTracking += linear.trackingEvents
                    clickThrough = clickThrough ?: linear.videoClicks?.clickThrough
                    videoClicks += linear.videoClicks?.clickTrackings.orEmpty().map { it.url }
                }
                nonLinearTracking += creative.nonLinearAds?.trackingEvents.orEmpty()
                creative.companionAds?.companions.orEmpty().forEach { companion ->
                    companion.trackingEvents.forEach { companionTracking.getOrPut(companion.id) { ArrayList() } += it }
                }
            }
        }
    }

    private fun resolve(ad: VastAd, depth: Int, layers: Layers, errors: MutableList<VastResult>): ResolvedVastAd? {
        // InLine is checked before Wrapper, so an ad carrying both is treated as inline.
        ad.inline?.let { inline ->
            val (companionsWith, companionsWithout) = CreativeSplitter.partitionByCompanions(ArrayList(inline.creatives))
            val (iconsWith, iconsWithout) = CreativeSplitter.partitionByLinears(ArrayList(inline.creatives))
            return ResolvedVastAd(
                vastAd = ad,
                inline = inline,
                collectedImpressions = layers.impressions + inline.impressions.map { it.url },
                collectedErrorUrls = layers.errorUrls + inline.errorUrls,
                collectedVerifications = layers.verifications + inline.adVerifications,
                viewableImpression = inline.viewableImpression ?: layers.viewableImpression,
                wrapperClickThrough = layers.clickThrough,
                wrapperLinearTrackingEvents = layers.linearTracking,
                wrapperNonLinearTrackingEvents = layers.nonLinearTracking,
                wrapperCompanionTrackingEvents = layers.companionTracking,
                collectedExtensions = layers.extensions + inline.extensions,
                wrapperVideoClicks = layers.videoClicks,
                companionsWithResource = companionsWith,
                companionsWithoutResource = companionsWithout,
                iconsWithResource = iconsWith,
                iconsWithoutResource = iconsWithout,
            )
        }
        val wrapper = ad.wrapper ?: return null.also { errors += InvalidAd(ad.id) }
        val uri = wrapper.vastAdTagUri
        if (uri.isBlank()) return null.also { errors += WrapperMissingAdTagUri(ad.id) }
        // depth counts wrappers already followed. With the default of 5, wrappers at depths 0 to 4
        // are fetched and one at depth 5 is rejected. The check runs before layers.add, so a
        // rejected wrapper adds nothing.
        if (depth >= maxWrapperDepth) return null.also { errors += WrapperDepthExceeded(maxWrapperDepth, uri) }
        layers.add(wrapper)
        val xml = try {
            fetch(uri)
        } catch (e: Throwable) {
            // future.get wraps a failed attempt in ExecutionException, so the real cause is taken
            // out before it is classified.
            val cause = (e as? ExecutionException)?.cause ?: e
            // An HTTP or connection failure becomes NetworkError; anything else is reported as
            // WrapperResolutionFailed at the child depth.
            errors += (cause as? VastFetchException)?.let { NetworkError(it.url, it.httpStatus, it.cause) }
                ?: WrapperResolutionFailed(uri, depth + 1, cause)
            return null
        }
        return try {
            // Only the first ad in the wrapper's response is followed. If none parse, null is
            // returned with the parse errors already recorded.
            parseAds(xml, uri, errors).firstOrNull()?.let { resolve(it, depth + 1, layers, errors) }
        } catch (e: Throwable) {
            // An exception thrown deeper, outside that level's own catch, lands here and is
            // reported under this level's ad id.
            errors += AdResolutionFailed(ad.id, e)
            null
        }
    }

    /** Fetches uri, retrying a failed request up to maxRetries times. */
    private fun fetch(uri: String): String {
        val future = CompletableFuture<String>()
        val attempt = FutureCompletionCallback(future, this, uri, maxRetries)
        val done = FutureIsDone(future)
        var failures = 0
        // attempt receives 1, 2, 3 and so on and is called until the future completes; the loop
        // itself sets no limit.
        while (!done()) attempt(++failures)
        // Returns the fetched text, or throws ExecutionException if the future was completed with
        // an error.
        return future.get()
    }

    companion object {
        @JvmStatic
        fun openStream(fetcher: VastFetcher, uri: String): String {
            var conn: HttpURLConnection? = null
            try {
                // A URL whose connection is not an HttpURLConnection fails this cast and is
                // reported like any other failure.
                conn = FirebasePerfUrlConnection.instrument(URL(uri).openConnection()) as HttpURLConnection
                // Each timeout is 15 seconds, given in milliseconds, and applies separately to
                // connecting and to reading.
                conn.connectTimeout = 15_000
                conn.readTimeout = 15_000
                // Reading responseCode sends the request. Any status outside 200..299, for example
                // 404, throws VastFetchException(uri, 404, null).
                val code = conn.responseCode
                if (code !in 200..299) throw VastFetchException(uri, code, null)
                // The body is read in full with Kotlin's default UTF-8 charset, and use closes the
                // reader.
                return conn.inputStream.bufferedReader().use { it.readText() }
            } catch (e: VastFetchException) {
                // Rethrown as is so the status code is not lost to the wrap below.
                throw e
            } catch (e: Throwable) {
                // Any other failure, such as a malformed URL or a read timeout, is wrapped with a
                // null status.
                throw VastFetchException(uri, null, e)
            } finally {
                // Runs on every path; conn is still null if creating the URL or opening the
                // connection failed.
                conn?.disconnect()
            }
        }
    }
}

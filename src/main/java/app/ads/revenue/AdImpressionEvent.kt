/*
 * Builds one ad analytics event whose name is given at construction, collecting parameters through
 * chained setters and checking them before handing off to BaseEvent.send. Each setter writes its
 * value into the inherited params bundle. The setters for placement, ad unit, value, load time,
 * duration, format and end type also keep a private copy that send checks. Nothing is sent unless
 * AnalyticsCore has events enabled. The per-event-name checks run only while it reports active,
 * and the first failing check throws IllegalArgumentException before anything reaches the base
 * class.
 */
package app.ads.revenue

import android.content.Context
import android.util.Log
import app.analytics3.AnalyticsCore
import app.analytics4.BaseEvent

class AdImpressionEvent(
    eventNameCustom: String
) : BaseEvent() {

    /**
     * The name set here decides which checks in send apply; for example "ad_request" skips the
     * placement check but needs a load time.
     */
    init {
        eventName = eventNameCustom
    }

    private var tag = "AdImpressionEvent"

    private var placement = ""

    private var adUnitId = ""
    /**
     * The -1 values mean "not set", and send cannot tell them from an explicitly set -1, so
     * setValue(-1.0) on an "ad_impression_db" event still fails its check.
     */
    private var value = -1.0
    private var duration = -1
    private var loadTime = -1

    private var endType = ""
    private var adFormat = ""
    override fun send(context: Context) {
        if (AnalyticsCore.getInstance().isEventsEnabled()) {
            if (AnalyticsCore.getInstance().isActive()) {
                Log.d(
                    tag, "push: debug = ${
                        AnalyticsCore.getInstance()
                            .isActive()
                    }"
                )
                when {
                    // The when has no else and its branches are tried in order, so only the first
                    // violated rule is reported; for example, a rewarded "ad_complete" event
                    // missing both duration and end type fails on duration.
                    placement.isEmpty() && eventName != "ad_request" -> {
                        Log.d(
                            tag, "push: Invalid placement empty adImpression "
                        )
                        throw IllegalArgumentException(
                            "Invalid placement empty adImpression"
                        )
                    }

                    adUnitId.isEmpty() -> {
                        Log.d(
                            tag, "push: Invalid adUnitId empty adImpression "
                        )
                        throw IllegalArgumentException(
                            "Invalid adUnitId empty adImpression"
                        )
                    }

                    eventName == "ad_impression_db" && value == -1.0 -> {
                        Log.d(
                            tag, "Invalid value revenue empty adImpression"
                        )
                        throw IllegalArgumentException(
                            "Invalid value empty adImpression"
                        )
                    }

                    eventName == "ad_request" && loadTime == -1 -> {
                        Log.d(
                            tag, "Invalid loadTime when event AdRequest"
                        )
                        throw IllegalArgumentException(
                            "Invalid loadTime when event ad_request"
                        )
                    }

                    eventName == "ad_click_db" && duration == -1 -> {
                        Log.d(
                            tag, "Invalid adDuration when event ad_click"
                        )
                        throw IllegalArgumentException(
                            "Invalid adDuration when event ad_click"
                        )
                    }

                    eventName == "ad_complete" && duration == -1 -> {
                        Log.d(
                            tag, "Invalid adDuration when event ad_complete"
                        )
                        throw IllegalArgumentException(
                            "Invalid adDuration when event ad_complete"
                        )
                    }

                    eventName == "ad_complete" && adFormat == "rewarded" && endType.isEmpty() -> {
                        Log.d(
                            tag, "Invalid endType when event ad_complete"
                        )
                        throw IllegalArgumentException(
                            "Invalid endType when event ad_complete"
                        )
                    }
                }
            }
            // Parameter logging is wrapped in runCatching so a failure while formatting params
            // cannot stop the send below.
            if (AnalyticsCore
                    .getInstance()
                    .isTraceEnabled()
            ) runCatching {
                Log.d(
                    tag, "push ${eventName}: ${params}"
                )
            }
            // Reached whenever events are enabled and no check threw, including when AnalyticsCore
            // is not active and no checks ran at all.
            super.send(context)
        }
    }

    fun setDuration(adDuration: Long): AdImpressionEvent {
        // toInt keeps only the low 32 bits of the Long, so a duration above Int.MAX_VALUE wraps to
        // a different number before it is stored and checked.
        this.duration = adDuration.toInt()
        params.putInt("ad_duration", duration)
        return this
    }

    fun setAdFormat(adFormat: String): AdImpressionEvent {
        this.adFormat = adFormat
        params.putString("ad_format", adFormat)
        return this
    }

    fun setLoadTime(time: Long): AdImpressionEvent {
        this.loadTime = time.toInt()
        params.putInt("load_time", loadTime)
        return this
    }

    fun setAdNetwork(adNetwork: String): AdImpressionEvent {
        params.putString("ad_network", adNetwork)
        return this
    }

    fun setPlatform(platform: String): AdImpressionEvent {
        params.putString("ad_platform", platform)
        return this
    }

    fun setValue(amount: Double): AdImpressionEvent {
        this.value = amount
        params.putDouble("value", value)
        return this
    }

    fun setAdUnitId(adUnitId: String): AdImpressionEvent {
        this.adUnitId = adUnitId
        params.putString("ad_unit_id", adUnitId)
        return this
    }

    fun setCurrency(currency: String): AdImpressionEvent {
        params.putString("currency", currency)
        return this
    }

    fun setEndType(endType: String): AdImpressionEvent {
        this.endType = endType
        params.putString("end_type", endType)
        return this
    }

    fun setLoaded(loaded: Boolean): AdImpressionEvent {
        // Booleans are stored as 1 or 0 ints rather than as Bundle booleans; setShown does the
        // same for "is_show".
        params.putInt("is_load", if (loaded) 1 else 0)
        return this
    }

    fun setShown(shown: Boolean): AdImpressionEvent {
        params.putInt("is_show", if (shown) 1 else 0)
        return this
    }

    fun setPlacement(placement: String): AdImpressionEvent {
        this.placement = placement
        params.putString("ad_placement", placement)
        return this
    }

    companion object {
        private val allowedKeys = setOf(
            "ad_format", "ad_placement", "ad_platform", "ad_network", "ad_unit_id", "retry_count",
            "is_load", "load_time", "is_show", "value", "currency", "ad_duration", "end_type"
        )
    }

}

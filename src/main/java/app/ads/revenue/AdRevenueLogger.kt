/*
 * Receives ad revenue records and reports each one twice: onRevenue first calls logDataBucket,
 * then logFirebase. logDataBucket turns the record into an "ad_impression_db" event for the
 * internal pipeline. logFirebase puts the raw fields into a Bundle for Firebase Analytics. Each
 * path has its own AnalyticsCore switch and catches its own exceptions, so a failure in the first
 * does not stop the second. A first-seen timestamp kept in the "ads-log" preferences is used to
 * work out the active day.
 */
package app.ads.revenue

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import app.analytics3.AnalyticsCore
import app.analytics4.EventFactory
import com.google.firebase.analytics.FirebaseAnalytics

/*
 * Logs ad revenue to the analytics event pipeline and to Firebase Analytics.
 */


class AdRevenueLogger(
    private val appContext: Context, override var eventName: String?
) : RevenueListener {


    /**
     * Writes the current time when the key is missing, so the first call fixes the timestamp and
     * every later call returns that same moment.
     */
    fun getFirstInstallTime(): Long {
        val prefs: SharedPreferences =
            appContext.getSharedPreferences("ads-log", Context.MODE_PRIVATE)
        var firstInstallTime = prefs.getLong(FIRST_INSTALL_TIME, -1)

        if (firstInstallTime == -1L) {
            firstInstallTime = System.currentTimeMillis()
            prefs.edit().putLong(FIRST_INSTALL_TIME, firstInstallTime).apply()
        }

        return firstInstallTime
    }

    public override fun onRevenue(revenue: AdRevenue) {
        logDataBucket(
            revenue
        )
        logFirebase(
            revenue
        )
    }


    override fun logDataBucket(revenue: AdRevenue) {
        if (!AnalyticsCore
                .getInstance()
                .isResumeEnabled()
        ) return
        try {
            EventFactory
                .createEventParams("ad_impression_db")
                .setAdFormat(
                    when (revenue.adType) {
                        "rewarded" -> "rewarded_video"
                        "openAd" -> "app_open"
                        // The unknown_* defaults keep the event's placement and ad unit checks
                        // from failing on null fields; an empty string from the record still fails
                        // them and lands in the catch below.
                        null -> "unknown_type"
                        else -> revenue.adType
                    }
                )
                .setPlatform(
                    revenue.adPlatformType ?: "unknown_platform"
                )
                .setAdNetwork(
                    revenue.network?.networkName ?: "unknown_network"
                )
                .setAdUnitId(
                    revenue.adUnitId ?: "unknown_ad_unit"
                )
                .setPlacement(
                    revenue.adPlace ?: "unknown_placement"
                )
                .setShown(true)
                .setCurrency(
                    revenue.currency
                )
                .setValue(
                    revenue.value
                ).send(
                    appContext
                )
        } catch (e: Exception) {
            // Validation errors thrown by send are swallowed here and only logged while
            // AnalyticsCore is active.
            if (AnalyticsCore
                    .getInstance()
                    .isActive()
            ) Log.e(
                "AdRevenueLoggerImpl", "logDataBucket: ", e
            )
        }
    }

    override fun logFirebase(revenue: AdRevenue) {
        if (!AnalyticsCore
                .getInstance()
                .isBackgroundEnabled()
        ) return
        try {
            val params = Bundle().apply {
                putDouble(
                    "value", revenue.value
                )
                putString(
                    "currency", revenue.currency
                )
                putInt(
                    "precision", revenue.precision
                )
                putString(
                    "ad_unit_id", revenue.adUnitId
                )
                putString(
                    "ad_format", revenue.adType
                )
                putString(
                    "network", revenue.network?.networkName
                )
                putString(
                    "network_adapter", revenue.network?.networkAdapter
                )
                putString(
                    "ad_place", revenue.adPlace
                )
                // Whole days since the stored first time: the Long difference is divided by
                // 86,400,000 ms, so 2.5 days elapsed gives "2".
                putString(
                    "active_day", "${
                        (System.currentTimeMillis() - getFirstInstallTime()).div(
                            (1000 * 60 * 60 * 24)
                        ).toInt()
                    }"
                )
            }
            // While active, the Bundle is only logged and nothing goes to Firebase; otherwise it
            // is logged under eventName, or under "ad_revenue_sdk" when that is null.
            if (AnalyticsCore
                    .getInstance()
                    .isActive()
            ) Log.d(
                "AdRevenueLoggerImpl", "logFirebase: $params"
            )
            else FirebaseAnalytics
                .getInstance(
                    appContext
                ).logEvent(eventName ?: "ad_revenue_sdk", params)
        } catch (e: Exception) {
            if (AnalyticsCore
                    .getInstance()
                    .isActive()
            ) Log.e(
                "AdRevenueLoggerImpl", "logFirebase: ", e
            )
        }

    }

    companion object {
        private const val FIRST_INSTALL_TIME = "first_install_time"
    }
}
